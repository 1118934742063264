/*
 * Lists audio entries from DataHolder items, each with a checkbox, name, duration and a play/pause
 * button, and drives playback through the shared AudioPlayerHandler. curBtPlay and curPlayPath
 * together track the one button and path now playing: click handlers set and clear them, getView
 * reads them to pick each row's icon, and pauseCur clears them from outside. After playback
 * starts, a click calls OnplayCB.pauseAll with this adapter's type so other lists can stop their
 * own audio.
 */
package com.galnoza.edit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galnoza.edit.R;
import com.galnoza.edit.bean.AudioPlayerHandler;
import com.galnoza.edit.bean.DataHolder;
import com.galnoza.edit.view.ButtonM;

import java.util.List;

public class ListitemAdapter extends BaseAdapter {


    private List<DataHolder> mList = null;
    private Context mContext;
    private LayoutInflater mInflater;
    private int mType;
    private View selfView = null;
    /**
     * Optional; when null no other list is told to pause.
     */
    private OnplayCB mcb = null;
    /**
     * Path playing from this adapter, or null when nothing is; getView compares it with each row's
     * path to choose the pause or play icon.
     */
    private String curPlayPath = null;
    ButtonM curBtPlay = null;


    public class ViewHolder
    {
        public TextView mTitle;
        public CheckBox mCheckBox;
        public TextView mSubTitile;
        public ButtonM mbt;
        public String path;
    }

    /**
     * Receives this adapter's type after a play starts from it.
     */
    public interface OnplayCB {
        public void pauseAll(int type);
    }


    public ListitemAdapter( Context context, List<DataHolder> items, int type, OnplayCB callback){
        mList = items;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mType = type;
        mcb = callback;
    }

    /**
     * Called on every bind, so a recycled button gets a new listener whose path and beAsset match
     * the row now shown.
     */
    private void setOnClick4PlayAudio(final ButtonM bt, final String path, final boolean beAsset){
        bt.setOnClickListener(new View.OnClickListener() {
            private int count = 0;

            @Override
            public void onClick(View v) {

                Log.i("d7", String.format( "setOnClick4PlayAudio count is  " + curBtPlay));

                // Three cases: tapping the playing button on the same path pauses and clears the
                // state; tapping another button resets the old icon and plays the new path; with
                // nothing playing the button becomes current and plays.
                if(curBtPlay != null) {
                    if(bt == curBtPlay && TextUtils.equals(path, curPlayPath)){
                        curBtPlay.setBackground(mContext.getResources().getDrawable(R.drawable.audio_player_bt));
                        curBtPlay = null;
                        AudioPlayerHandler.getInstance().pause();
                        curPlayPath = null;
                        return ;
                    }else{
                        curBtPlay.setBackground(mContext.getResources().getDrawable(R.drawable.audio_player_bt));
                        curBtPlay = bt;
                        AudioPlayerHandler.getInstance().play(path, mContext, beAsset, true);
                        curBtPlay.setBackground(mContext.getResources().getDrawable(R.drawable.audio_pause_bt));
                        curPlayPath = path;
                        if(mcb == null){
                            return ;
                        }
                    }
                }
                else {
                    curBtPlay = bt;
                    curBtPlay.setBackground(mContext.getResources().getDrawable(R.drawable.audio_pause_bt));
                    AudioPlayerHandler.getInstance().play(path, mContext, beAsset, true);
                    curPlayPath = path;
                }

                // 通知暂停其他音频列表，以避免同时播放！
                if(mcb != null) mcb.pauseAll(mType);



            }});
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;


        // Inflates a row only when no recycled view is passed in, and keeps its widgets in a
        // ViewHolder tag so recycled rows skip the lookups.
        if(convertView == null){
            holder = new ViewHolder();
            View v = mInflater.inflate(R.layout.audio_select_list, null);
            holder.mTitle = (TextView) v.findViewById(R.id.audio_desc);
            holder.mSubTitile = (TextView) v.findViewById(R.id.audio_dur);
            holder.mCheckBox = (CheckBox) v.findViewById(R.id.checkbox);
            holder.mbt = (ButtonM) v.findViewById(R.id.id_audio_play);
            v.setTag(holder);
            convertView = v;
        }else{
            holder = (ViewHolder) convertView.getTag();
        }


        // Checked rows show name and duration in white, others in #CACACA; each span covers the
        // whole text.
        if(mList.get(position).checked){
            SpannableString spannableString = new SpannableString(mList.get(position).audioName);
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.mTitle.setText(spannableString);

            spannableString = new SpannableString(mList.get(position).dur);
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.mSubTitile.setText(spannableString);
        }
        else{
            SpannableString spannableString = new SpannableString(mList.get(position).audioName);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#CACACA")), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.mTitle.setText(spannableString);

            spannableString = new SpannableString(mList.get(position).dur);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#CACACA")), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.mSubTitile.setText(spannableString);
        }



        holder.mCheckBox.setChecked(mList.get(position).checked);
        holder.path = mList.get(position).audioPath;
        // While nothing is playing the button first takes the item's own image drawable.
        if(curBtPlay == null){
            holder.mbt.setBackground(parent.getResources().getDrawable(mList.get(position).image));
        }

        // forceShowPlay is a one-shot flag: it resets the icon to play, is cleared on the item,
        // and drops curBtPlay if this recycled button held it.
        if(mList.get(position).forceShowPlay == true){
            holder.mbt.setBackground(parent.getResources().getDrawable(R.drawable.audio_player_bt));
            mList.get(position).forceShowPlay = false;
            if(holder.mbt == curBtPlay){
                curBtPlay = null;
            }
        }

        setOnClick4PlayAudio(holder.mbt, holder.path, mList.get(position).beAsset);

        // Final icon choice: pause only when something is playing and this row's non-null path
        // equals curPlayPath, for example both "a.mp3"; every other case shows play.
        if(curPlayPath == null || holder.path == null || curPlayPath != null && !holder.path.equals(curPlayPath))
            holder.mbt.setBackground(parent.getResources().getDrawable(R.drawable.audio_player_bt));
        else
            holder.mbt.setBackground(parent.getResources().getDrawable(R.drawable.audio_pause_bt));



        return convertView;

    }

    /**
     * Resets only this adapter's icon and state without calling AudioPlayerHandler, and does
     * nothing when no button is current.
     */
    public void pauseCur(){
        Log.i("d7", String.format( "pauseCur curBtPlay is  " + curBtPlay));

        if(curBtPlay != null){
            curBtPlay.setBackground(mContext.getResources().getDrawable(R.drawable.audio_player_bt));
            curPlayPath = null;
            curBtPlay = null;
        }

    }

}
