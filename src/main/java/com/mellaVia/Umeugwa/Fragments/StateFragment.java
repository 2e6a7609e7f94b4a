/*
 * Holds arbitrary objects by string key in a headless fragment kept across activity recreation, so
 * a screen can park values before it is rebuilt and collect them afterwards. attach must be called
 * to add it under TAG, and each get consumes the entry it returns.
 */
package com.mellaVia.Umeugwa.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Collection;
import java.util.HashMap;

public class StateFragment extends Fragment {
    public static final String TAG = "StateFragment";
    private HashMap<String, Object> state = new HashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the map alive when the activity is recreated.
        setRetainInstance(true);
    }

    public void put(String key, Object v) {
        state.put(key, v);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        // Reading removes the entry, so a second get for the same key returns null; a stored null
        // also comes back as null.
        return state.containsKey(key) ? (T) state.remove(key) : null;
    }

    public Collection<Object> getAll() {
        return state.values();
    }

    public void attach(FragmentManager manager) {
        manager.beginTransaction()
                .add(this, TAG)
                .commit();
    }
}
