/*
 * Shows a dialog of attachment sources for either an image or a video, chosen by the PROMPT
 * argument, and offers a camera option only when the device has a camera. A tap is sent straight
 * to the target fragment's onActivityResult, always as RESULT_OK, with the chosen PromptId and the
 * original arguments.
 */
package com.mellaVia.Umeugwa.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.mellaVia.Umeugwa.Adapter.AttachPromptAdapter;
import com.mellaVia.Umeugwa.R;

import java.util.ArrayList;
import java.util.List;

/*
* the fragment is used to handle
* the selection of attachment option
* on the host activity.
* The fragment also inits how its
* displayed.
* */

public class AttachmentPromptFragment extends DialogFragment implements DialogInterface.OnClickListener {
	
	public static final int ATTACHMENT_PROMPT_REQUEST = 91;
	public static final int PROMPT_IMAGE = -1;
	public static final int PROMPT_VIDEO = 0;
	public static final String PROMPT = "com.umeugwa.action_PROMPT";
	public static final String ACTION_SELECTION = "ume_action_PICK";
	public static final String ARGUMENT = "com.umeugwa.state_ARGUMENT";
	public static final String TAG = "AttachmentPromptFragment";
	private AttachPromptAdapter attachPromptAdapter;
	/**
	 * -3 matches neither prompt type, so an unset prompt produces an empty option list.
	 */
	private int prompt = -3;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Requires arguments to be set before the fragment is created.
		prompt = getArguments().getInt(PROMPT, -3);
	}
	
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		
		attachPromptAdapter = new AttachPromptAdapter(getContext());
		attachPromptAdapter.setPrompts(initPrompt());
		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext())
				.setAdapter(attachPromptAdapter, this)
				.setTitle((prompt == PROMPT_VIDEO) ? "Add a video" : "Add an image");
		return dialog.create();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which){
		Intent intent = new Intent();
		intent.putExtra(ACTION_SELECTION,
				attachPromptAdapter.getItem(which).id);
		intent.putExtra(ARGUMENT, getArguments());
		getTargetFragment().onActivityResult(getTargetRequestCode(),
				Activity.RESULT_OK, intent);
	}
	
	private List<AttachPromptAdapter.Prompt> initPrompt(){
		List<AttachPromptAdapter.Prompt> prompts = new ArrayList<>();
		// For example, an image prompt on a device with no camera lists only Select an Image.
		if (prompt == PROMPT_IMAGE){
			if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY))
				prompts.add(new AttachPromptAdapter.Prompt("Take photo",
						R.drawable.camera, PromptId.TAKE_PHOTO));
			prompts.add(new AttachPromptAdapter.Prompt("Select an Image",
					R.drawable.image, PromptId.SELECT_IMAGE));
		}else if (prompt == PROMPT_VIDEO){
			if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY))
				prompts.add(new AttachPromptAdapter.Prompt("Record a video",
						R.drawable.video_record, PromptId.RECORD_VIDEO));
			prompts.add(new AttachPromptAdapter.Prompt("Select a video",
					R.drawable.video, PromptId.SELECT_VIDEO));
		}
		return prompts;
	}
	
	/**
	 * The ids only have to be distinct from each other, because they travel in the
	 * ACTION_SELECTION extra, apart from the PROMPT values.
	 */
	public static class PromptId{
		public static final int TAKE_PHOTO = -1;
		
		public static final int SELECT_IMAGE = 0;
		
		public static final int RECORD_VIDEO = 1;
		
		public static final int SELECT_VIDEO = -2;
	}
}
