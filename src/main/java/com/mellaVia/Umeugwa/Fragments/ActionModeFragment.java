/*
 * Shows a bar that counts selected notes and has left, right and close buttons, and passes their
 * clicks to the host activity through actionModeButtonClick. The host must be a BaseActivity,
 * because action and notifyActivity both cast getActivity to it. Callers change the count through
 * increment and decrement, and decrement removes the fragment once the count reaches zero. The
 * activity is told that the bar is showing once its creation completes, and told that it is gone
 * on destroy. disable greys out one view by id and enable restores it.
 */
package com.mellaVia.Umeugwa.Fragments;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mellaVia.Umeugwa.Activity.BaseActivity;
import com.mellaVia.Umeugwa.R;
import com.mellaVia.Umeugwa.databinding.FragmentActionBarBinding;

public class ActionModeFragment extends BaseFragment implements PopupMenu.OnMenuItemClickListener {
    public static final String TAG = "ActionModeFragment";
    private final String COUNT = "count";
    /**
     * id holds the view last greyed out by disable, or -1 when none is.
     */
    private int count = 0, id = -1;
    private FragmentActionBarBinding binding;
    private PopupMenu menu;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the selection count after recreation; on a first creation the count stays at 0.
        count = savedInstanceState != null ? savedInstanceState.getInt(COUNT) : count;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        notifyActivity(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        notifyActivity(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(COUNT, count);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_action_bar, container, false);

        binding.left.setOnClickListener(this);
        binding.right.setOnClickListener(this);
        binding.close.setOnClickListener(this);

        // The popup is anchored to the close button, and its single item is handled in
        // onMenuItemClick.
        menu = new PopupMenu(getContext(), binding.close, Gravity.BOTTOM);
        menu.getMenu().add("Clear selection");
        menu.setOnMenuItemClickListener(this);

        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The text is refreshed here because increment and decrement only update it while the
        // fragment is visible.
        updateText();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view.getId() == R.id.close) {
            menu.show();
        } else {
            action(view);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Choosing the popup item sends the close view to the activity, as if close itself had
        // been pressed.
        action(binding.close);
        return true;
    }

    private void action(View v) {
        ((BaseActivity) getActivity()).actionModeButtonClick(v);
    }

    private void updateText(){
        // Singular wording is used only for exactly one; for example, 0 gives "0 notes selected".
        binding.title.setText(count == 1 ? "1 note selected" : count +  " notes selected");
    }

    public void disable(int id){
        // Only the last disabled id is remembered, so enable restores just that one view.
        this.id = id;
        View v = binding.getRoot().findViewById(id);
        v.setEnabled(false);
        v.setAlpha(0.2f);
    }

    public void enable() {
        if (id != -1) {
            View v = binding.getRoot().findViewById(id);
            v.setEnabled(true);
            v.setAlpha(1f);
        }
        id = -1;
    }

    /**
     * Here id is the container view to add into, not the field used by disable and enable.
     */
    public void show(FragmentManager manager, int id){
        manager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_bottom, 0)
                .add(id, this, TAG)
                .commit();
    }

    public void notifyActivity(boolean showing){
        ((BaseActivity) getActivity()).actionModeState(showing);
    }

    public void dismiss(){
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(0, R.anim.slide_out_bottom)
                .remove(this)
                .commit();
    }

    public void increment() {
        count++;
        if (isVisible()) updateText();
    }

    public void decrement() {
        count--;
        // At zero the bar removes itself; for example, decrementing from 1 to 0 dismisses it.
        if (count == 0) dismiss();
        if (isVisible()) updateText();
    }
}
