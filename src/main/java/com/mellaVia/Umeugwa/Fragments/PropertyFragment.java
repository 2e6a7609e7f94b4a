/*
 * Shows read-only details of one Attachment passed in the arguments: its name, type, date added, a
 * storage path resolved by StorageManager from the name, and its file size on disk. All views are
 * filled once in onCreateView through setValues().
 */
package com.mellaVia.Umeugwa.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellaVia.Umeugwa.Managers.StorageManager;
import com.mellaVia.Umeugwa.Parcelables.Attachment;
import com.mellaVia.Umeugwa.R;

import java.io.File;

public class PropertyFragment extends BaseFragment{

    private Attachment attachment;
    private TextView name;
    private TextView type;
    private TextView dateAdded;
    private TextView storage;
    private TextView size;


    public PropertyFragment(){

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attachment = getArguments().getParcelable("com.umeugwa.param_ATTACHMENT");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the activity title once the activity exists.
        getActivity().setTitle("Properties");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_property,container,false);
        name = (TextView) findViewById(R.id.name);
        size = (TextView) findViewById(R.id.size);
        type = (TextView) findViewById(R.id.type);
        storage = (TextView) findViewById(R.id.location);
        dateAdded = (TextView) findViewById(R.id.dateAdded);
        setValues();
        return root;
    }

    private void setValues() {
        dateAdded.setText(attachment.getDateAdded());
        name.setText(attachment.getName());
        type.setText(attachment.getType());

        // The path is derived from the attachment's name alone.
        String path = new StorageManager(getContext()).getPath(attachment.getName());
        storage.setText(path);

        // File.length() gives 0 for a missing file, which shows as "0 KB".
        long fileSize = new File(path).length();

        // Integer division truncates at each step. For example, 5,000,000 bytes is 4882 KB, which
        // is above 1024, so 4882/1024 gives "4 MB". 3,000,000 KB gives 2929 MB, which is above
        // 1024, so 3,000,000/1048576 gives "2 GB".
        fileSize = fileSize /1024;
        String size;
        if(fileSize > 1024){
            if((fileSize/1024) > 1024)//GB
                size = fileSize/(1048576)+" GB";
            else                       //MB
                size = fileSize/1024+" MB";
        }
        else                            //kb
            size = fileSize+" KB";

        this.size.setText(size);
    }
}
