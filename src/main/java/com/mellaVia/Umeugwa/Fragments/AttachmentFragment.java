/*
 * Shows the attachments of one note in a staggered grid and lets the user add photos, videos,
 * picked files and speech-captured audio, or delete items with an undo. A bottom-bar choice opens
 * an AttachmentPromptFragment or the speech recognizer, and every outcome returns through
 * onActivityResult, which routes it by request code. Camera captures use a pending attachment that
 * is recorded before the camera starts; picked files go through loader 32, and existing
 * attachments are loaded by loader 33. A local broadcast receiver, registered only between onStart
 * and onStop, puts rows back on undo and forwards audio playback progress to the adapter. The
 * adapter contents and the pending attachment are saved with the instance state, so they survive
 * recreation.
 */
package com.mellaVia.Umeugwa.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.mellaVia.Umeugwa.Actions.ActionUndo;
import com.mellaVia.Umeugwa.Activity.FullAttachmentActivity;
import com.mellaVia.Umeugwa.Adapter.AttachmentAdapter;
import com.mellaVia.Umeugwa.Adapter.LinkedNoteAdapter;
import com.mellaVia.Umeugwa.Concurrent.DeleteAttachment;
import com.mellaVia.Umeugwa.Concurrent.Link;
import com.mellaVia.Umeugwa.Concurrent.WorkUtil;
import com.mellaVia.Umeugwa.Loaders.AttachmentLoader;
import com.mellaVia.Umeugwa.Loaders.AttachmentProcessLoader;
import com.mellaVia.Umeugwa.Managers.AudioManager;
import com.mellaVia.Umeugwa.Managers.StorageManager;
import com.mellaVia.Umeugwa.Parcelables.Attachment;
import com.mellaVia.Umeugwa.Parcelables.Note;
import com.mellaVia.Umeugwa.R;
import com.mellaVia.Umeugwa.Utility.AppUtil;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/*
* This Fragment is launched when the user
* index Attachments to the associated Note
* */

public class AttachmentFragment extends BaseFragment
		implements AttachmentAdapter.AttachmentClickListener,
				   BottomNavigationView.OnNavigationItemSelectedListener,
				   AttachmentAdapter.AudioPlayCallback{
	
	public static final String TAG = "AttachmentFragment";
	public static final String LINK = "com.umeugwa.param_LINK";
	/**
	 * Each request code is distinct, so onActivityResult can tell which launch a result belongs
	 * to; AUDIO_REQUEST also serves as the permission request code.
	 */
	static final int SPEECH_RECOGNIZE_REQUEST = 69;
	private final String PLAYING_AUDIO_POSITION = "com.umeugwa.param_AUDIO_POSITION";
	private final String PLAYING_AUDIO = "com.umeugwa.param_PLAYING_AUDIO";
	private final int DELETE_CONFIRMATION_REQUEST = 71;
	private final int PICK_REQUEST = 66;
	private final int AUDIO_REQUEST = 67;
	private final int ATTACHMENT_REQUEST = 68;
	private final int VIEW_ATTACHMENT_REQUEST_KEY = 70;
	private final String PENDING_REQUEST = "com.umeugwa.state_PENDING_REQUEST";
	private final String UNDO_ACTION = "com.umeugwa.action_UNDO_ATTACHMENT_DELETION";
	/**
	 * Set by the permission result and read once in onResume, where it is cleared, so the
	 * recognizer starts only after the permission dialog has closed.
	 */
	private boolean canRecord;
	private int PERMISSION_REQUEST = 45;
	private BottomNavigationView bottomNavigationView;
	private ProgressBar progressBar;
	/**
	 * Starts with only UNDO_ACTION; onCreate adds the progress action before onStart registers the
	 * receiver.
	 */
	private IntentFilter filter = new IntentFilter(UNDO_ACTION);
	private StaggeredGridLayoutManager layoutManager;
	private RecyclerView attachRecycler;
	private AttachmentAdapter attachmentAdapter;
	/**
	 * The note the attachments belong to, read from the LINK argument; it is passed to the list
	 * loader and to every Link task.
	 */
	private Note linkNote;
	/**
	 * Describes the file a camera capture will write, recorded before the result arrives and saved
	 * under PENDING_REQUEST.
	 */
	private Attachment pendingAttachment;
	
	
	public AttachmentFragment(){}
	
	/**
	 * UNDO_ACTION puts the attachment back at its saved position. A progress update passes the
	 * float as a payload to notifyItemChanged, so the adapter can rebind only the playing row.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent){
			switch (intent.getAction()){
				case UNDO_ACTION:
					Attachment attachment = intent.getParcelableExtra("com.umeugwa.param_ATTACHMENT");
					int pos = intent.getIntExtra("com.umeugwa.param_ATTACHMENT_POS", -1);
					attachmentAdapter.add(attachment, pos);
					break;
				case "com.umeugwa.action_PROGRESS_UPDATE":
					float progress = intent.getFloatExtra
							("com.umeugwa.PROGRESS", 0f);
					
					int adap_pos = intent.getIntExtra(PLAYING_AUDIO_POSITION, -1);
					attachmentAdapter.notifyItemChanged(adap_pos, progress);
					Log.i(TAG, "onReceive: " + progress);
					break;
			}
		}
	};
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		filter.addAction("com.umeugwa.action_PROGRESS_UPDATE");
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// With no arguments, linkNote stays null and is passed on as null.
		if (getArguments() != null){
			linkNote = getArguments().getParcelable(LINK);
		}
		
		// Loads only on a fresh start; after recreation, onCreateView has already restored the
		// adapter list from saved state.
		if (savedInstanceState == null){
			loadAttachments();
		}
		
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState){
		root = inflater.inflate(R.layout.fragment_attach_fragment, container, false);
		// The bottom bar belongs to the host activity's layout, not to this fragment's view.
		bottomNavigationView = (BottomNavigationView) getActivity().findViewById(R.id.bottomBar);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		attachRecycler = (RecyclerView) findViewById(R.id.attachments);
		attachmentAdapter = new AttachmentAdapter(getContext(), this);
		attachRecycler.setAdapter(attachmentAdapter);
		attachRecycler.addItemDecoration(new LinkedNoteAdapter.Decorator(1));
		layoutManager = new StaggeredGridLayoutManager
				(getResources().getInteger(R.integer.span), StaggeredGridLayoutManager.VERTICAL);
		attachRecycler.setLayoutManager(layoutManager);
		attachmentAdapter.setAudioPlayCallback(this);
		
		// Restores the list and any camera capture still in flight.
		if (savedInstanceState != null){
			attachmentAdapter.restoreState(savedInstanceState);
			pendingAttachment = savedInstanceState.getParcelable(PENDING_REQUEST);
		}
		
		return root;
	}
	
	@Override
	public void onStop(){
		super.onStop();
		// Paired with registration in onStart, so broadcasts reach the adapter only while the
		// fragment is started.
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
	}
	
	@Override
	public void onStart(){
		super.onStart();
		LocalBroadcastManager.getInstance(getContext())
				.registerReceiver(receiver, filter);
	}
	
	@Override
	public void OnAttachmentClicked(int pos, View v, Attachment attachment){
		// A file that is no longer in storage is dropped from the list instead of being opened.
		if (!StorageManager.exist(attachment.getName(), getContext()))
			removeAttachment(attachment, pos);
		else
			launchFullAttachmentFragment(pos, v, attachment);
	}
	
	@Override
	public void attachmentDeleted(int pos, View v, Attachment attachment){
		// Deletes nothing here. The position and attachment are packed into an Intent stored as
		// the dialog's call state; the dialog returns it with DELETE_CONFIRMATION_REQUEST, and
		// onActivityResult passes it to undo.
		AlertMessageFragment messageFragment = new AlertMessageFragment();
		final Bundle arg = new Bundle();
		Intent intent = new Intent();
		intent.putExtra("com.umeugwa.param_ATTACHMENT_POS", pos);
		intent.putExtra("com.umeugwa.param_ATTACHMENT", attachment);
		arg.putString("com.umeugwa.param_TITLE", "Delete ?");
		arg.putString("com.umeugwa.param_MESSAGE", "Do you wish to delete " + attachment.getName());
		arg.putString("com.umeugwa.param_NEGATIVE_BUTTON", "Cancel");
		arg.putString("com.umeugwa.param_POSITIVE_BUTTON", "Delete");
		arg.putParcelable("com.umeugwa.param_CALL_STATE", intent);
		messageFragment.setArguments(arg);
		messageFragment.setTargetFragment(this, DELETE_CONFIRMATION_REQUEST);
		messageFragment.show(getActivity().getSupportFragmentManager(),
				"AlertMessageFragment");
	}
	
	@Override
	public void play(int pos, Attachment attachment){
		// The receiver reads PLAYING_AUDIO_POSITION from progress broadcasts, so this intent
		// carries the action and row position it expects along with the attachment.
		Intent intent = new Intent("com.umeugwa.action_PROGRESS_UPDATE");
		intent.putExtra(PLAYING_AUDIO, attachment);
		intent.putExtra(PLAYING_AUDIO_POSITION, pos);
		AudioManager
				.with((AppCompatActivity) getActivity(), intent)
				.play(Uri.parse(attachment.getLocation()));
	}
	
	@Override
	public void pause(int pos, Attachment attachment){
		// Does nothing when no fragment tagged AudioManager is attached.
		AudioManager manager = (AudioManager) getActivity().getSupportFragmentManager()
				.findFragmentByTag("AudioManager");
		if (manager != null)
			manager.pause();
	}
	
	@Override
	public void stop(){
		AudioManager manager = (AudioManager) getActivity().getSupportFragmentManager()
				.findFragmentByTag("AudioManager");
		if (manager != null)
			manager.stop();
	}
	
	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item){
		switch (item.getItemId()){
			case R.id.camera:
				showPromptDialog(AttachmentPromptFragment.PROMPT_IMAGE);
				break;
			case R.id.video:
				showPromptDialog(AttachmentPromptFragment.PROMPT_VIDEO);
				break;
			case R.id.audio:
				if (AppUtil.hasSpeechRecognition(getContext())){
					launchAudio();
				}else {
					AppUtil.snackBarMessage("Sorry, your device does not "
							+ "support audio record",
							AppUtil.findSuitableView(attachRecycler, "snackbar_tag")
							, Snackbar.LENGTH_LONG).show();
				}
				break;
		}
		
		// Returning false leaves the tapped item unselected, so the bar acts like a set of
		// buttons.
		return false;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults){
		// True only for AUDIO_REQUEST with at least one result and none denied. For example, code
		// 67 with [GRANTED] gives true, while an empty array (dialog cancelled) gives false.
		canRecord = (grantResults.length > 0) && (requestCode == AUDIO_REQUEST);
		for (int result: grantResults){
			if (result == PackageManager.PERMISSION_DENIED){
				canRecord = false;
				break;
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Prompt results are routed first, whatever the result code; a cancel is reported as an
		// unsupported action.
		if (requestCode == AttachmentPromptFragment.ATTACHMENT_PROMPT_REQUEST){
			if (resultCode == Activity.RESULT_CANCELED){
				AppUtil.toast("Your device does not support the " +
						"requested action", getContext());
			}else {
				OnPromptSelected(data);
			}
		}else if (resultCode == Activity.RESULT_OK){
				if (requestCode == ATTACHMENT_REQUEST)
					pendingAttachmentLoaded();
				else if (requestCode == PICK_REQUEST)
					OnFilePicked(data);
				else if (requestCode == SPEECH_RECOGNIZE_REQUEST)
					audioCaptured(data);
				else if (requestCode == DELETE_CONFIRMATION_REQUEST){
					Intent in = data.getParcelableExtra("com.umeugwa.param_CALL_STATE");
					undo(in);
				}
			}else if ((requestCode == VIEW_ATTACHMENT_REQUEST_KEY) &&
						(resultCode == FullAttachmentActivity.RESULT_DELETE))
						undo(data);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		attachmentAdapter.saveInstanceState(outState);
		outState.putParcelable(PENDING_REQUEST, pendingAttachment);
	}
	
	@Override
	public Loader<Bundle> onCreateLoader(int id, Bundle args){
		Loader<Bundle> loader;
		// Id 32 comes from OnFilePicked and processes one picked Uri, with the progress bar shown;
		// every other id, 33 in practice, loads the note's saved list.
		if (id == 32){
			loader = new AttachmentProcessLoader(getContext(), args);
			showProgress(true);
		}
		else
			loader = new AttachmentLoader(getContext(), args);
		return loader;
	}
	
	@Override
	public void onLoadFinished(Loader<Bundle> loader, Bundle data){
		// Dispatches on loader class, and hides the progress bar only after the processed
		// attachment is handled.
		if (loader instanceof AttachmentProcessLoader){
			pickedAttachmentLoaded(data);
			showProgress(false);
		}
		else if (loader instanceof AttachmentLoader)
			attachmentsLoaded(data);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Starts the deferred recording after the permission dialog closes; clearing the flag
		// keeps later resumes from launching it again.
		if (canRecord)
			startAudioRecordActivity();
		canRecord = false;
	}
	
	private Fragment getPageFragment(){
		return getActivity().getSupportFragmentManager()
				.findFragmentByTag("PageFragment");
	}
	
	/*
	* launch the required
	* action's activity or fragment
	* */
	private void OnPromptSelected(Intent intent){
		int action = intent.getIntExtra(AttachmentPromptFragment.ACTION_SELECTION, -1);
		switch (action){
			case AttachmentPromptFragment.PromptId.TAKE_PHOTO:
				// Returns the output Uri, or null when no app can take the photo; the pending
				// attachment must exist before the result, because pendingAttachmentLoaded copies
				// it.
				Uri uri = AppUtil.captureImageIntent(ATTACHMENT_REQUEST, this);
					if (uri == null)
						AppUtil.toast("You don't have any application to perform this action",
							getContext());
					else {
						createPendingAttachment(uri, "image/jpg");
					}
				break;
			case AttachmentPromptFragment.PromptId.SELECT_IMAGE:
				if (!AppUtil.choose(PICK_REQUEST, this, "image/*"))
					AppUtil.toast("You don't have any application to handle the requested action",
						getContext());
				break;
			case AttachmentPromptFragment.PromptId.SELECT_VIDEO:
				if (!AppUtil.choose(PICK_REQUEST, this, "video/*"))
					AppUtil.toast("You don't have any application to handle the requested action",
						getContext());
				break;
			case AttachmentPromptFragment.PromptId.RECORD_VIDEO:
				Uri videoUri = AppUtil.captureVideoIntent(ATTACHMENT_REQUEST, this);
				if (videoUri == null)
					AppUtil.toast("You don't have any application to perform this action",
						getContext());
				else
					createPendingAttachment(videoUri, "video/mp4");
				break;
		}
	}
	
	private void launchFullAttachmentFragment(int pos, View v, Attachment attachment){
		Intent intent = new Intent(getContext(), FullAttachmentActivity.class);
		intent.putExtra("com.umeugwa.param_ATTACHMENT", attachment);
		intent.putExtra("com.umeugwa.param_ATTACHMENT_POS", pos);
		// The result code lets a delete made in the viewer reach undo.
		startActivityForResult(intent, VIEW_ATTACHMENT_REQUEST_KEY);
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.fade_out);
	}
	
	/*
	* called when the speak
	* now button is pressed
	* */
	private void launchAudio(){
		// Without the permission, recording waits for onRequestPermissionsResult and onResume;
		// with it, recording starts now.
		if (!AppUtil.canRecordAudio(getContext()))
			requestAudioPermission();
		else
			startAudioRecordActivity();
	}
	
	private void startAudioRecordActivity(){
		Intent in = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// Free-form speech is the language model for dictated text.
		String model = RecognizerIntent.LANGUAGE_MODEL_FREE_FORM;
		in.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, model);
		in.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak Now");
		// Requests the recorded audio as well as the text, so the result's data Uri can be
		// processed like a picked file.
		in.putExtra("android.speech.extra.GET_AUDIO_FORMAT", "audio/AMR");
		in.putExtra("android.speech.extra.GET_AUDIO", true);
		startActivityForResult(in, SPEECH_RECOGNIZE_REQUEST);
	}
	
	private void audioCaptured(Intent in){
		// The result also goes to the fragment tagged PageFragment, if there is one, before the
		// audio is attached.
		Fragment fragment = getPageFragment();
		if (fragment != null)
			fragment.onActivityResult(SPEECH_RECOGNIZE_REQUEST, Activity.RESULT_OK, in);
		OnFilePicked(in);
	}
	
	private void showPromptDialog(int prompt){
		Bundle args = new Bundle();
		args.putInt(AttachmentPromptFragment.PROMPT, prompt);
		AttachmentPromptFragment promptFragment = new AttachmentPromptFragment();
		promptFragment.setArguments(args);
		promptFragment.setTargetFragment(this, AttachmentPromptFragment.ATTACHMENT_PROMPT_REQUEST);
		promptFragment.show(getActivity().getSupportFragmentManager(),
				AttachmentPromptFragment.TAG);
	}
	
	private void requestAudioPermission(){
		requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},AUDIO_REQUEST);
	}
	
	private void loadAttachments(){
		Bundle bundle = new Bundle();
		bundle.putParcelable("com.uwmugwa.param_PARCELABLE", linkNote);
		// Restarting, rather than initLoader, makes every call reload instead of reusing a cached
		// result.
		getLoaderManager().restartLoader(33, bundle, this);
	}
	
	private void pickedAttachmentLoaded(Bundle data){
		// A null result gives an error toast, a result with a null type is dropped silently, and
		// documents are refused; anything else is linked to the note in the background and shown.
		Attachment resultAttachment = data.getParcelable("com.umeugwa.result_ATTACHMENT");
		if (resultAttachment != null){
			if (resultAttachment.getType() != null){
				if (AppUtil.isDocument(resultAttachment))
					AppUtil.toast(resultAttachment.getType() + " not supported",
							getContext());
				else{
					WorkUtil.getWorkUtil().post(new Link(getContext(), resultAttachment, linkNote));
					displayAttachment(resultAttachment);
				}
			}
		}else{
			AppUtil.toast("Unknown error occurred", getContext());
		}
	}
	
	private void pendingAttachmentLoaded(){
		// Copies the attachment recorded by createPendingAttachment, which may have been restored
		// from saved state, then links and shows the copy.
		Attachment resultAttachment = new Attachment(pendingAttachment);
		WorkUtil.getWorkUtil().post(new Link(getContext(), resultAttachment, linkNote));
		displayAttachment(resultAttachment);
	}
	
	private void OnFilePicked(Intent intent){
		Uri fileUri = intent.getData();
		Bundle bundle = new Bundle();
		bundle.putParcelable("com.umeugwa.param_URI", fileUri);
		// Loader 32 turns the Uri into an Attachment, and onLoadFinished receives it.
		getLoaderManager().restartLoader(32, bundle, this);
	}
	
	private void attachmentsLoaded(Bundle data){
		ArrayList<Attachment> attachments = data
				.getParcelableArrayList("com.umeugwa.result_ATTACHMENTS");
		attachmentAdapter.add(attachments);
	}
	
	private void displayAttachment(Attachment attachment){
		attachmentAdapter.add(attachment);
	}
	
	private void createPendingAttachment(Uri uri, String type){
		pendingAttachment = new Attachment();
		// The name is the last path segment, for example a path ending in IMG_1.jpg gives
		// IMG_1.jpg; the date uses the default locale's date-time format, and the location keeps
		// the full Uri string.
		pendingAttachment.setName(new File (uri.getPath()).getName())
			.setType(type)
			.setDateAdded(DateFormat.getDateTimeInstance().format(new Date()))
			.setLocation(uri.toString());
	}
	
	private void undo(Intent in){
		// Removes the row at once. The same intent, now tagged UNDO_ACTION and still holding the
		// position and attachment, is what the receiver needs to put the row back; ActionUndo gets
		// it together with the deletion task and serves as both the Snackbar action and its
		// callback.
		attachmentAdapter.remove(in.getIntExtra("com.umeugwa.param_ATTACHMENT_POS", -1));
		in.setAction(UNDO_ACTION);
		Attachment attachment = in.getParcelableExtra("com.umeugwa.param_ATTACHMENT");
		ActionUndo actionUndo = new ActionUndo(in,
				new DeleteAttachment(getContext(), attachment));
		Snackbar.make(AppUtil.findSuitableView(attachRecycler, "snackbar_tag"),
				attachment.getName() + " deleted", Snackbar.LENGTH_LONG)
				.setAction("Undo", actionUndo)
				.addCallback(actionUndo)
				.show();
	}
	
	private void removeAttachment(Attachment attachment, int pos){
		// Only the list entry is removed; storage is not touched.
		attachmentAdapter.remove(pos);
		AppUtil.snackBarMessage(attachment.getName() + " does not exist anymore",
				AppUtil.findSuitableView(attachRecycler, "snackbar_tag"),
				Snackbar.LENGTH_LONG).show();
	}
	
	private void showProgress(boolean show){
		// GONE frees the bar's layout space, unlike INVISIBLE.
		if (show)
			progressBar.setVisibility(View.VISIBLE);
		else
			progressBar.setVisibility(View.GONE);
	}
}
