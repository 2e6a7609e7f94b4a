/*
 * Shows a note's attachments in a RecyclerView: image and video rows as Glide-loaded thumbnails,
 * and audio rows as full-width players with play/pause, delete and a progress bar. Taps go through
 * Holder.onClick to either the AttachmentClickListener or the AudioPlayCallback. Playback progress
 * comes back as partial binds whose first payload is a fraction, handled in bindAudio.
 * playingAudioPosition and activeHolder are shared by all holders and mark the single playing row.
 * The play button's view id is switched between playButton and pauseButton so a tap can tell
 * whether it means play or pause.
 */
package com.mellaVia.Umeugwa.Adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellaVia.Umeugwa.Parcelables.Attachment;
import com.mellaVia.Umeugwa.R;
import com.mellaVia.Umeugwa.Utility.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.Holder> {
    public static final String SAVED_PARCELABLES = "com.umeugwa.save_PARCELABLES";
    private static final String TAG = "AttachmentAdapter";
    private final String PLAYING_AUDIO_POSITION = "com.umeugwa.PLAYING_POSITION";
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Attachment> attachments = new ArrayList<>();
    private AttachmentClickListener clickListener;
    private AudioPlayCallback audioPlayCallback;
    /**
     * -1 means no audio row is playing; it is persisted by saveInstanceState.
     */
    private int playingAudioPosition = -1;
    /**
     * The holder last seen playing or receiving progress; cleared by resetAudioProgressState.
     */
    private Holder activeHolder;

    public AttachmentAdapter(Context context, AttachmentClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(context);
    }

    public void add(Attachment attachment, int pos) {
        attachments.add(pos, attachment);
        notifyItemInserted(pos);
    }

    public void remove(int pos) {
        attachments.remove(pos);
        notifyItemRemoved(pos);
    }

    public void add(Attachment attachment) {
        attachments.add(attachment);
        // The new item's index is the old size, e.g. three items grow to four and index 3 is
        // reported.
        notifyItemInserted(attachments.size() - 1);
    }

    private void bindImage(final Holder holder, final int position) {
        Attachment attachment = attachments.get(position);
        // The stored location is parsed as a Uri; Glide shows the error drawable if loading fails.
        // bindVideo below loads the same way.
        Glide.with(context).load(Uri.parse(attachment.getLocation()))
                .error(R.drawable.error)
                .into(holder.bg);
    }

    private void bindVideo(final Holder holder, final int position) {
        Attachment attachment = attachments.get(position);
        Glide.with(context).load(Uri.parse(attachment.getLocation()))
                .error(R.drawable.error)
                .into(holder.bg);
    }

    private void bindAudio(final Holder holder, final int position, List<Object> payLoad) {
        Attachment attachment = attachments.get(position);
        holder.time.setText(attachment.getExtraData());

        // Progress payloads are applied only to the row recorded as playing; every other audio row
        // is drawn at zero with its play button, since a reused holder may still show a pause.
        if (position == playingAudioPosition)
        {
            if (payLoad.size() > 0)
            {
                // The payload is a boxed Float fraction scaled to the bar, e.g. 0.25 with a max of
                // 100 gives 25; a fraction of 1.0 reaches the max and resets the row instead.
                int progress = (int) (((float) payLoad.get(0)) * holder.progressBar.getMax());
                if (progress == holder.progressBar.getMax())
                    holder.resetAudioProgressState();
                else
                {
                    // Progress ticks make this holder the active one, so a later play tap on
                    // another row can stop and reset it.
                    activeHolder = holder;
                    holder.progressBar.setProgress(progress);
    
                    // The drawable is left alone once the button already shows pause or carries
                    // the tag set by a play tap, so each tick does not redraw it.
                    if (holder.playButton.getId() == R.id.pauseButton || holder.playButton.getTag() != null)
                        return;
    
                    holder.changeDrawable(false);
                }
            }
        }
        else
        {
            holder.progressBar.setProgress(0);
            holder.playButton.setTag(null);
            holder.changeDrawable(true);
        }
    }

    public void setAudioPlayCallback(AudioPlayCallback audioPlayCallback) {
        this.audioPlayCallback = audioPlayCallback;
    }

    public void setAttachments(List<Attachment> newList) {
        // Old rows are reported removed before the new range is reported inserted at position 0.
        clear();
        attachments.addAll(newList);
        notifyItemRangeInserted(0, newList.size());
    }

    public void add(List<Attachment> extension) {
        int start = attachments.size();
        attachments.addAll(extension);
        notifyItemRangeInserted(start, extension.size());
    }

    public void clear() {
        int size = attachments.size();
        if (size > 0) {
            attachments.clear();
            notifyItemRangeRemoved(0, size);
        }
    }

    public void saveInstanceState(Bundle outState) {
        outState.putInt(PLAYING_AUDIO_POSITION, playingAudioPosition);
        outState.putParcelableArrayList(SAVED_PARCELABLES, attachments);
    }

    public void restoreState(Bundle state) {
        setAttachments(state.getParcelableArrayList(SAVED_PARCELABLES));
        // Only the position is restored; activeHolder stays as it was until a progress payload or
        // play tap sets it.
        playingAudioPosition = state.getInt(PLAYING_AUDIO_POSITION, -1);
    }

    // View types: 1 = audio, 2 = video, 3 = image
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.row_audio, parent, false);
                break;
            default:
                view = inflater.inflate(R.layout.row_media, parent, false);
                break;
        }
        return new Holder(view, viewType);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position, List<Object> payloads) {
        // The base implementation delegates to the two-argument onBindViewHolder, which binds
        // images and videos; audio rows are then bound here with the payloads, which are empty on
        // a full bind.
        super.onBindViewHolder(holder, position, payloads);

        if (holder.getItemViewType() == 1)
            bindAudio(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        switch (holder.getItemViewType()) {
            case 3:
                bindImage(holder, position);
                break;
            case 2:
                bindVideo(holder, position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        Attachment attachment = attachments.get(position);
        // Audio is tested first, then video; any other attachment is treated as an image.
        return AppUtil.isAudio(attachment) ? 1 : AppUtil.isVideo(attachment) ?
                2 : 3;
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    public interface AudioPlayCallback {
        void play(int pos, Attachment attachment);

        void pause(int pos, Attachment attachment);

        void stop();
    }

    public interface AttachmentClickListener {
        void OnAttachmentClicked(int pos, View view, Attachment attachment);

        void attachmentDeleted(int pos, View view, Attachment attachment);
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView bg, icon, playButton, deleteButton;
        ProgressBar progressBar;
        TextView time;

        public Holder(View itemView, int type) {
            super(itemView);
            switch (type) {
                case 3:
                    image();
                    break;
                case 1:
                    audio();
                    break;
                case 2:
                    video();
                    break;
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.pauseButton:
                    // A tap under the pauseButton id means this row is playing, so it pauses and
                    // shows play again.
                    audioPlayCallback.pause(getAdapterPosition(), attachments.get(getAdapterPosition()));
                    changeDrawable(true);
                    break;
                case R.id.playButton:
                    // Starting a new clip first stops and resets whichever other row was playing,
                    // so only one plays at a time; this row's own paused clip resumes.
                    if (activeHolder != null && activeHolder != this) {
                        audioPlayCallback.stop();
                        // Although called on this holder, the reset acts on the adapter's
                        // activeHolder, which is the other row.
                        resetAudioProgressState();
                    }
                    activeHolder = this;
                    playingAudioPosition = getAdapterPosition();
                    // The tag marks the button as started by a tap, which bindAudio checks before
                    // redrawing.
                    playButton.setTag(playingAudioPosition);

                    audioPlayCallback.play(getAdapterPosition(), attachments.get(getAdapterPosition()));
                    changeDrawable(false);
                    break;
                case R.id.deleteButton:
                    // The position is captured before the reset and the listener, which may remove
                    // the row.
                    int pos = getAdapterPosition();
                    resetAudioProgressState();
                    // Deleting any row stops playback, whichever row was playing.
                    audioPlayCallback.stop();
                    clickListener.attachmentDeleted(pos, view, attachments.get(pos));
                    break;
                default:
                    clickListener.OnAttachmentClicked(getAdapterPosition(), view, attachments.get(getAdapterPosition()));
                    break;
            }
        }

        private void audio() {
            time = (TextView) itemView.findViewById(R.id.time);
            playButton = (ImageView) itemView.findViewById(R.id.playButton);
            deleteButton = (ImageView) itemView.findViewById(R.id.deleteButton);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);

            playButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            // Full span makes an audio row take the whole width of a staggered grid.
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setFullSpan(true);
            itemView.setLayoutParams(params);
        }

        private void image() {
            itemView.setOnClickListener(this);
            // Image rows share the media layout with videos, so the play icon is hidden.
            itemView.findViewById(R.id.playIcon).setVisibility(View.GONE);
            bg = (ImageView) itemView.findViewById(R.id.bg);
        }

        private void video() {
            itemView.setOnClickListener(this);
            icon = (ImageView) itemView.findViewById(R.id.playIcon);
            bg = (ImageView) itemView.findViewById(R.id.bg);
        }

        private void resetAudioProgressState() {
            if (activeHolder != null) {
                activeHolder.changeDrawable(true);
                activeHolder.progressBar.setProgress(0);
            }
            activeHolder = null;
            playingAudioPosition = -1;
        }

        private void changeDrawable(boolean play) {
            if (play) {
                playButton.setImageResource(R.drawable.play);
                // The id swap is what onClick switches on to choose play or pause.
                playButton.setId(R.id.playButton);
            } else {
                playButton.setImageResource(R.drawable.pause);
                playButton.setId(R.id.pauseButton);
            }
        }
    }
}
