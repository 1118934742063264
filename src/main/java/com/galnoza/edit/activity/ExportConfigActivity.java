/*
 * Collects video export settings from two sliders: resolution level 1 to 4 and compression level 1
 * to 3. When the caller asks for a watermark, the screen also lets the user remove it by watching
 * a rewarded video ad. onCreate wires the sliders, the export button and the watermark switch,
 * reads the project serial number and the watermark flag from the launching intent, and creates
 * the ad loader last. Turning the switch on leads to loadRewardAd on a new thread, and a verified
 * reward hides the watermark controls and flips the shared removeWater and beShowWaterMark fields.
 * The export button packs the slider levels and those fields into JSON and starts ExportActivity.
 */
package com.galnoza.edit.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.galnoza.edit.R;
import com.galnoza.edit.jsonbean.ExportConfigBean;
import com.galnoza.edit.view.Seniorswitch;
import com.zhouyou.view.seekbar.SignSeekBar;

// 视频导出参数配置界面
public class ExportConfigActivity extends AppCompatActivity {
    private RelativeLayout backLayout;
    private RelativeLayout bottomExportArea;


    private SignSeekBar resolutionSeekBar;
    private SignSeekBar compressSeekBar;

    /**
     * Slider bounds: the resolution slider accepts minLevel to maxLevel (1 to 4) and the
     * compression slider minLevel to maxLevel - 1 (1 to 3); the progress listeners ignore values
     * outside these ranges.
     */
    private int minLevel = 1;
    private int maxLevel = 4;

    /**
     * Held as float but cast to int when exported; both start at level 1, so an untouched slider
     * exports 1.
     */
    private float resolutionType = 1;
    private float compressType = 1;
    /**
     * Set true only by a verified reward, and sent inside the export JSON.
     */
    private boolean removeWater = false;
    /**
     * Read from the launching intent in onCreate; it stays null when the extra is absent and is
     * then written as a JSON null.
     */
    private String projSerialNumber = null;

    private Seniorswitch watermarkSwitch;
    TextView watermarkText;
    TextView watermarkDescText;

    /**
     * Copied from the launching intent; when false the watermark controls start hidden, and a
     * verified reward also sets it false. Sent to ExportActivity as its own extra, outside the
     * JSON.
     */
    boolean beShowWaterMark = false;

    // 穿山甲激励视频广告
    private TTAdNative adNative = null;
    /**
     * Holds the loaded ad only inside onRewardVideoAdLoad; it is nulled right after the ad is
     * shown, so each successful load shows exactly one ad.
     */
    private TTRewardVideoAd rewardVideoAd;
    /**
     * Tracks whether the ad's app download is running: set on the first active callback and
     * cleared on idle.
     */
    private boolean isDownloading = false;

    /**
     * Requests one rewarded video with the given slot id and orientation. On success the ad is
     * shown at once from the load callback; on failure the switch is turned off. adNative must
     * already exist, which holds because the only caller is reached through the switch after
     * onCreate has finished.
     */
    private void loadRewardAd(String codeId, int orientation) {
        // 创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)   //奖励的数量
                .setUserID("")//用户id
                .setMediaExtra("") //附加参数
                .setOrientation(orientation)//期望视频的播放方向
                .build();

        // 请求广告
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.i("d7", "onError  " + s + "," + i);
                // No ad: the watermark stays and the switch goes back off.
                watermarkSwitch.setChecked(false);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.i("d7", "onRewardVideoAdLoad  ");
                rewardVideoAd = ad;
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.i("d7", "onAdShow  ");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.i("d7", "onAdVideoBarClick  ");
                    }

                    @Override
                    public void onAdClose() {
                        Log.i("d7", "onAdClose  ");
                    }

                    @Override
                    public void onRewardVerify(boolean b, int i, String s) {
                        // A verified reward hides the watermark controls and clears the
                        // flag, so the next export sends beShowWaterMark = false. The null checks
                        // keep the callback from throwing if a view was not found.
                        Log.i("d7", "onRewardVerify  ");
                        // An unverified reward leaves the watermark controls, the switch and both
                        // flags as they were.
                        if (!b) {
                            return;
                        }
                        if (watermarkSwitch != null) {
                            watermarkSwitch.setVisibility(View.INVISIBLE);
                            watermarkSwitch.setClickable(false);
                        }
                        if (watermarkDescText != null) {
                            watermarkDescText.setVisibility(View.INVISIBLE);
                        }
                        if (watermarkText != null) {
                            watermarkText.setVisibility(View.INVISIBLE);
                        }
                        beShowWaterMark = false;
                        removeWater = true;
                    }

                    @Override
                    public void onVideoError() {
                        Log.i("d7", "onVideoError  ");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.i("d7", "onVideoComplete  ");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.i("d7", "onSkippedVideo");
                    }
                });
                rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        isDownloading = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!isDownloading) {
                            isDownloading = true;
                        }
                        Log.i("d7", "onDownloadActive  ");
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.i("d7", "onDownloadPaused  ");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.i("d7", "onDownloadFailed  ");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.i("d7", "onDownloadFinished  ");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
                // Shown with this activity as host. The field is cleared right after, so a later
                // attempt must load a new ad.
                rewardVideoAd.showRewardVideoAd(ExportConfigActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                rewardVideoAd = null;
            }

            @Override
            public void onRewardVideoCached() {
                Log.i("d7", "onRewardVideoCached  ");
            }
        });
    }


    /**
     * Listeners are set before the intent extras are read, but the export listener reads
     * projSerialNumber and beShowWaterMark only when clicked, so it sees the values read further
     * down.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_config);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        backLayout = findViewById(R.id.export_layout_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        resolutionSeekBar = (SignSeekBar) findViewById(R.id.resolution_seek_bar);
        resolutionSeekBar.getConfigBuilder().a((float) minLevel).b(maxLevel).c(1.0F).a(3).a();
        resolutionSeekBar.setSeekBarType(2);
        resolutionSeekBar.setOnProgressChangedListener(new SignSeekBar.OnProgressChangedListener() {
            @Override
            public void a(SignSeekBar signSeekBar, int progress,
                          float progressFloat) {
                // Progress is stored only within 1 to 4; for example, progress 3 sets
                // resolutionType to 3.0, which exports as 3. A value outside the range keeps the
                // previous level.
                if (progress >= minLevel && progress <= maxLevel) {
                    resolutionType = progress;
                }
            }

            @Override
            public void b(SignSeekBar signSeekBar, int progress, float progressFloat,
                          boolean fromUser) {

            }

            @Override
            public void a(SignSeekBar signSeekBar, int progress,
                          float progressFloat, boolean fromUser) {

            }
        });

        compressSeekBar = (SignSeekBar) findViewById(R.id.compress_seek_bar);
        compressSeekBar.getConfigBuilder().a((float) minLevel).b(maxLevel - 1).c(1.0F).a(2).a();
        compressSeekBar.setSeekBarType(3);
        compressSeekBar.setOnProgressChangedListener(new SignSeekBar.OnProgressChangedListener() {
            @Override
            public void a(SignSeekBar signSeekBar, int progress,
                          float progressFloat) {
                // Same guard with an upper bound of maxLevel - 1 = 3, so a progress of 4 would
                // leave compressType unchanged.
                if (progress >= minLevel && progress <= maxLevel - 1) {
                    compressType = progress;
                }
            }

            @Override
            public void b(SignSeekBar signSeekBar, int progress, float progressFloat,
                          boolean fromUser) {

            }

            @Override
            public void a(SignSeekBar signSeekBar, int progress,
                          float progressFloat, boolean fromUser) {

            }
        });


        bottomExportArea = findViewById(R.id.bottom_area_export);
        bottomExportArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new bean is built on each click from the current slider levels and watermark
                // fields, so a reward earned after the sliders were moved is still included.
                ExportConfigBean bean = new ExportConfigBean();
                bean.setCompressType((int) compressType);
                bean.setResolutionType((int) resolutionType);
                bean.setRemoveWater(removeWater);
                bean.setProjSerialNumber(projSerialNumber);

                // WriteMapNullValue keeps null fields, such as a missing projSerialNumber, as
                // explicit nulls in the JSON instead of dropping them.
                String json = JSON.toJSONString(bean,
                        SerializerFeature.WriteMapNullValue);
                if (json != null) {
                    Intent intent = new Intent(ExportConfigActivity.this, ExportActivity.class);
                    intent.putExtra("exportConfig", json);
                    // After a reward, removeWater true arrives inside the JSON and beShowWaterMark
                    // false arrives as a separate extra, so ExportActivity gets both.
                    intent.putExtra("transcodeOnce", "1");

                    intent.putExtra("beShowWaterMark", beShowWaterMark);
                    startActivityForResult(intent, 1);
                }
            }
        });

        // projSerialNumber is removed from the intent after reading, so later reads of this intent
        // no longer find it; beShowWaterMark is read but left in place.
        Intent intent = getIntent();
        if (intent != null) {
            projSerialNumber = getIntent().getStringExtra("projSerialNumber");
            beShowWaterMark = getIntent().getBooleanExtra("beShowWaterMark", false);
            intent.removeExtra("projSerialNumber");
        }

        watermarkSwitch = (Seniorswitch) findViewById(R.id.switch_bt);
        //添加按钮开关状态的监听器
        watermarkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                // Only switching on opens this dialog; the switch going back off (cancel, no ad)
                // opens nothing.
                if (!b) return;
                com.fingerth.supdialogutils.a_2.a(ExportConfigActivity.this, false,
                        com.fingerth.supdialogutils.a_2.b.Tip, "去水印",
                        " 亲！消除水印，要看一段小视频哦！",
                        "确定", "取消", false, false, new com.fingerth.supdialogutils.a_2.a_3() {
                            @Override
                            public void a(boolean isPositive, boolean isNegtive) {
                                // When isPositive is true the switch is clicked again; when
                                // isNegtive is true the ad request starts on a new thread with
                                // orientation 1. If both are false nothing runs and the switch
                                // stays on.
                                if (isPositive) {
                                    watermarkSwitch.performClick();
                                } else if (isNegtive) {
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            loadRewardAd("YOUR_REWARD_AD_CODE_ID", 1);
                                        }
                                    }.start();
                                }
                            }
                        });
            }
        });

        watermarkText = findViewById(R.id.export_watermark);
        watermarkDescText = findViewById(R.id.export_watermark_desc);

        Log.i("d7", String.format("ExportConfigActivity beShowWaterMark =  " + beShowWaterMark));
        // When the caller did not ask for a watermark, the switch and both texts start hidden and
        // the switch is made unclickable.
        if (!beShowWaterMark) {
            watermarkSwitch.setVisibility(View.INVISIBLE);
            watermarkSwitch.setClickable(false);

            watermarkText.setVisibility(View.INVISIBLE);
            watermarkDescText.setVisibility(View.INVISIBLE);
        }

        // Created last; loadRewardAd depends on it and is first reachable only through the switch,
        // after onCreate returns.
        adNative = TTAdSdk.getAdManager().createAdNative(this);
    }
}
