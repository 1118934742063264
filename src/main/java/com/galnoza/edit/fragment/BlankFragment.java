package com.galnoza.edit.fragment;

import android.os.Bundle;
import android.support.v4.app.g;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnoza.edit.R;

/**
 * Shows one string, taken from the "text" entry of the Bundle that newInstance stores.
 */
public class BlankFragment extends g {
    private String text;

    public BlankFragment() {
        // Required empty public constructor
    }

    /**
     * The key "text" must match the one read back in b(Bundle), or text stays null.
     */
    public static BlankFragment newInstance(String text) {
        BlankFragment fragment = new BlankFragment();
        Bundle args = new Bundle();
        args.putString("text", text);
        fragment.g(args);
        return fragment;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blank, container, false);
        TextView textView = (TextView) view.findViewById(R.id.content_tv);
        textView.setText(text);
        return view;
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // When h() returns null, text stays null and the TextView is given null.
        if (h() != null) {
            text = h().getString("text");
        }
    }
}
