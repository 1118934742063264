package com.galnoza.edit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnoza.edit.R;

/**
 * Shows one string, taken from the "text" entry of the Bundle that newInstance stores.
 */
public class BlankFragment extends Fragment {
    private String text;

    public BlankFragment() {
        // Required empty public constructor
    }

    /**
     * The key "text" must match the one read back in onCreate(Bundle), or text stays null.
     */
    public static BlankFragment newInstance(String text) {
        BlankFragment fragment = new BlankFragment();
        Bundle args = new Bundle();
        args.putString("text", text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blank, container, false);
        TextView textView = (TextView) view.findViewById(R.id.content_tv);
        textView.setText(text);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When getArguments() returns null, text stays null and the TextView is given null.
        if (getArguments() != null) {
            text = getArguments().getString("text");
        }
    }
}
