/*
 * Shows a creation screen built from fragment_create. onCreateView first fills banners through
 * initBanners, then setupButtons hands that list to the banner and wires four ButtonM views. The
 * first button passes three permission names to a call on a com.a.a.b object. When the subscribed
 * Boolean is true, it runs a Matisse chain from this fragment that names VideoEditActivity and
 * ends with REQUEST_CODE_CHOOSE, and onActivityResult logs results that carry that code. The other
 * three buttons only show toasts. onAttach requires the host to implement
 * OnFragmentInteractionListener, and onDetach releases it.
 */
package com.galnoza.edit.fragment;

import io.reactivex.functions.Consumer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galnoza.edit.R;
import com.galnoza.edit.activity.VideoEditActivity;
import com.galnoza.edit.bean.BannerBean;
import com.galnoza.edit.view.BannerM;
import com.galnoza.edit.view.ButtonM;
import com.zhihu.matisse.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link CreateFragment.OnFragmentInteractionListener} interface.
 */
public class CreateFragment extends Fragment {
    /**
     * Passed to the Matisse chain's last call and compared in onActivityResult(int, int, Intent), so one constant
     * keeps both sides in step.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;

    /**
     * Both are filled in onCreate from the arguments Bundle that newInstance writes, and stay null
     * when the fragment was built with no arguments.
     */
    private String param1;
    private String param2;
    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private OnFragmentInteractionListener listener;
    /**
     * initBanners rebuilds this on every onCreateView, so a recreated view gets a fresh three-item
     * list rather than one that keeps growing.
     */
    private List<BannerBean> banners;

    /**
     * The framework may create the fragment again through this no-argument constructor, which is
     * why newInstance passes values through setArguments rather than through constructor
     * parameters.
     */
    public CreateFragment() {
        // Required empty public constructor
    }

    /**
     * The keys "param1" and "param2" must match the ones read back in onCreate(Bundle).
     */
    public static CreateFragment newInstance(String param1, String param2) {
        // Builds the fragment and stores both strings under fixed keys; null strings are stored as
        // null and read back as null.
        CreateFragment fragment = new CreateFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Allocates a new list on each call; all three entries pass empty strings as their first and
     * third arguments, and only the middle argument differs.
     */
    private void initBanners() {
        banners = new ArrayList<>(3); //这个数组里面包含图片路径及标题
        BannerBean s1 = new BannerBean("", "http://images.example/upload_images/banner-1.jpg", "");
        BannerBean s2 = new BannerBean("", "http://images.example/upload_images/banner-2.jpg", "");
        BannerBean s3 = new BannerBean("", "http://images.example/upload_images/banner-3.jpg", "");
        banners.add(s1); 	//add一个图片
        banners.add(s2); 	//add一个图片
        banners.add(s3); 	//add一个图片
    }

    /**
     * Each view is looked up and set up only if it is found, so a layout that lacks one of these
     * ids skips that widget instead of throwing.
     */
    private void setupButtons(View view) {
        BannerM bannerM = (BannerM) view.findViewById(R.id.content_create_banner);
        if (null != bannerM) {
            // Each setter returns the banner, so the setup is one chain ending in start(); banners
            // must already be filled, because the list is handed over here.
            bannerM.setBeanList(banners).setPlaceholder(R.drawable.default_image).setIndicatorMode(257).setSelectedColor(getResources().getColor(R.color.colorPrimary)).setInterval(3).setItemClickListener(new BannerM.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // A click on a banner item only logs its position, at error level under the
                    // tag "d7".
                    Log.e("d7", "position = " + position);
                }
            }).start();
        }

        ButtonM buttonM1 = (ButtonM) view.findViewById(R.id.btm_content_video_produce);
        if (null != buttonM1) {
            buttonM1.setBackGroundDrawable(getResources().getDrawable(R.drawable.button_produce));
            buttonM1.setBackGroundDrawablePress(getResources().getDrawable(R.drawable.button_produce_checked));
            buttonM1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //点击视频制作，进行权限申请
                    new com.a.a.b(CreateFragment.this.getActivity()).b(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET).subscribe(new Consumer<Boolean>() {
                        // true shows a toast and then runs the Matisse chain; false shows a
                        // different toast and opens nothing.
                        @Override
                        public void accept(Boolean aBoolean) {
                            if (aBoolean) {
                                Toast.makeText(CreateFragment.this.getActivity(), "允许了权限!", Toast.LENGTH_SHORT).show();
                                //权限允许，进入获取多媒体文件加工阶段
                                com.zhihu.matisse.Matisse.from(CreateFragment.this).a(c_2.a
                                        (), false).a(R.style.Matisse_Dracula).a(false).c(1).b(9).d(4).a(new com.zhihu.matisse.a.a.b()).a(VideoEditActivity.class).e(REQUEST_CODE_CHOOSE);
                            } else {
                                Toast.makeText(CreateFragment.this.getActivity(), "未授权权限，部分功能不能使用", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }
        // The remaining three buttons follow the same idle-drawable, pressed-drawable and listener
        // steps as the first, but each listener only shows a fixed toast.
        ButtonM buttonM2 = (ButtonM) view.findViewById(R.id.btm_content_musci_mv);
        if (null != buttonM2) {
            buttonM2.setBackGroundDrawable(getResources().getDrawable(R.drawable.button_mv));
            buttonM2.setBackGroundDrawablePress(getResources().getDrawable(R.drawable.button_mv_checked));
            buttonM2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(CreateFragment.this.getActivity(), "点击图片mv", Toast.LENGTH_SHORT).show();
                }
            });
        }
        ButtonM buttonM3 = (ButtonM) view.findViewById(R.id.btm_content_haoping);
        if (null != buttonM3) {
            buttonM3.setBackGroundDrawable(getResources().getDrawable(R.drawable.button_haoping));
            buttonM3.setBackGroundDrawablePress(getResources().getDrawable(R.drawable.button_haoping_checked));
            buttonM3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(CreateFragment.this.getActivity(), "点击好评", Toast.LENGTH_SHORT).show();
                }
            });
        }
        ButtonM buttonM4 = (ButtonM) view.findViewById(R.id.btm_content_hope);
        if (null != buttonM4) {
            buttonM4.setBackGroundDrawable(getResources().getDrawable(R.drawable.button_hope));
            buttonM4.setBackGroundDrawablePress(getResources().getDrawable(R.drawable.button_hope_checked));
            buttonM4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(CreateFragment.this.getActivity(), "点击敬请期待", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * initBanners has to run before setupButtons, because setupButtons passes the banners field
     * straight to the banner view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_create, container, false);
        initBanners();

        // 设置每个按钮的idle状态时的背景图片
        setupButtons(view);
        return view;
    }

    /**
     * Only results whose requestCode equals REQUEST_CODE_CHOOSE (23) are logged; resultCode is
     * printed but not checked, and data is not read.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CHOOSE) {
            Log.i("d7", "createfragment onActivityResult is " + requestCode + ",resultCode=" + resultCode);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time: a host Context that does not implement the interface causes a
        // RuntimeException that names the context, so the mistake shows on the first attach.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Reads back the keys written by newInstance; a key that is missing yields null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }
    }

    /**
     * Drops the listener taken in onAttach(Context), so no reference to that Context is kept past this
     * call.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Must be implemented by activities that contain this fragment.
     */
    public interface OnFragmentInteractionListener {
    }
}
