package com.galnoza.edit.activity;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.fenveria.view.VPGLSurfaceView;
import com.galnoza.edit.R;
import com.galnoza.edit.menuconfig.MenuConfig;
import com.galnoza.edit.view.DragView;
import com.galnoza.edit.view.VideoDragView;
import java.util.List;

/**
 * Editing screen that builds the aspect-ratio and background-color menus and resizes the player
 * view to match. It also serves as the callback target for DragView and VideoDragView.
 */
public class VideoEditActivity extends AppCompatActivity
		implements DragView.MoveLayoutCallback,
                VideoDragView.DragViewCallback {

    private VideoDragView videoDragView;
    private HorizontalScrollView filterPanel;
    private LinearLayout paintStyleContainer;
    private HorizontalScrollView mFilterMenuPanel;
    private LinearLayout paintBackgroundContainer;
    private DragView dragView = null;
    /**
     * Size last applied by an aspect-ratio item. It is set before the layout params are applied,
     * so it matches what the player view was asked to become.
     */
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Last picked background color. It is kept apart from the player so each aspect-ratio change
     * can apply it again through setBackColor.
     */
    private float mSelectColorRed;
    private float mSelectColorGreen;
    private float mSelectColorBlue;
    View.OnClickListener menuClickListener;
    View.OnClickListener toolClickListener;
    View.OnClickListener effectClickListener;
    View.OnClickListener textClickListener;
    View.OnClickListener stickerClickListener;
    View.OnClickListener musicClickListener;
    private ImageView ratio11Icon;
    private ImageView ratio34Icon;
    private ImageView ratio916Icon;
    private ImageView ratio169Icon;
    /**
     * Border offset used by the color items. Its sign flips on every color click.
     */
    private int mBackgroundOffset;
    /**
     * Emptied at the start of initPaintBackgroundViews so it holds only the items from the latest
     * build.
     */
    private List<View> backgroundViews;
    private int backgroundViewCount;
    View.OnClickListener ratioClickListener;
    View.OnClickListener backgroundClickListener;
    View.OnClickListener filterClickListener;

    /**
     * Adds one item per entry in MenuConfig.aspectRatioUncheckedIcons. Only items 0 to 3 get a
     * click handler; any later item is shown but does nothing. The panel starts INVISIBLE, so it
     * keeps its layout space.
     */
    private void initPaintStyleViews() {
        int i;
		filterPanel = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewPaintStyleThird);
		paintStyleContainer = (LinearLayout) findViewById(R.id.paintstylethirdlinear);
		for (i = 0; i < MenuConfig.aspectRatioUncheckedIcons.length; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.item_paint_style_third, paintStyleContainer, false);
			ImageView imageView = (ImageView) view.findViewById(R.id.imagePaintStyleThird);
			imageView.setImageResource(MenuConfig.aspectRatioUncheckedIcons[i]);
			if (i == 0) {//1*1
				ratio11Icon = imageView;
				imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The handler does nothing when getPlayerView returns null, and no icon or
						// project state changes.
						VPGLSurfaceView playerView = getPlayerView();
						if (playerView != null) {
							LayoutParams params = playerView.getLayoutParams();
							// For 1:1, 3:4 and 9:16 the drag view width becomes the height, and
							// the width is derived from it with integer division.
							params.height = videoDragView.getWidth();
							params.width = (params.height * 1) / 1;


							canvasWidth = params.width;
							canvasHeight = params.height;

                            // Reapplies the stored color, so the background survives the resize.
                            playerView.setBackColor(mSelectColorRed, mSelectColorGreen, mSelectColorBlue);
							playerView.setLayoutParams(params);
							// Clears every ratio icon before checking this one, so only one shows
							// as selected.
							resetAspectIcons();
							ratio11Icon.setImageResource(R.drawable.bottom_wh_11_check);
                            if (dragView != null) {
                                // Saving is skipped when no DragView is attached yet.
                                dragView.saveProject();
                            }
							// The watermark is placed from the new params, not from the view's
							// current measured size, which has not been laid out yet.
							adjustWatermark(params.width, params.height);
						}
					}
				});
			} else if (i == 1) {// 3*4
				ratio34Icon = imageView;
				imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						VPGLSurfaceView playerView = getPlayerView();
						if (playerView != null) {
							LayoutParams params = playerView.getLayoutParams();
							params.height = videoDragView.getWidth();
							// Example: a drag view 1080 wide gives a height of 1080 and a width of
							// 1080*3/4 = 810.
							params.width = (params.height * 3) / 4;


							canvasWidth = params.width;
							canvasHeight = params.height;

                            playerView.setBackColor(mSelectColorRed, mSelectColorGreen, mSelectColorBlue);
							playerView.setLayoutParams(params);
							resetAspectIcons();
							ratio34Icon.setImageResource(R.drawable.bottom_wh_34_check);
                            if (dragView != null) {
                                dragView.saveProject();
                            }
							adjustWatermark(params.width, params.height);
							Log.i("d7", String.format("3:4 pressed11 is " + params.height + "," + videoDragView.getWidth() + "," + videoDragView.getHeight()));
						}
					}
				});
            } else if (i == 2) {//9*16
				ratio916Icon = imageView;
				imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						VPGLSurfaceView playerView = getPlayerView();
						if (playerView != null) {
							LayoutParams params = playerView.getLayoutParams();
							params.height = videoDragView.getWidth();
							// Example: a height of 1080 gives a width of 9720/16 = 607, with the
							// .5 truncated.
							params.width = (params.height * 9) / 16;


							canvasWidth = params.width;
							canvasHeight = params.height;

                            playerView.setBackColor(mSelectColorRed, mSelectColorGreen, mSelectColorBlue);
							playerView.setLayoutParams(params);
							resetAspectIcons();
							ratio916Icon.setImageResource(R.drawable.bottom_wh_916_check);
                            if (dragView != null) {
                                dragView.saveProject();
                            }
							adjustWatermark(params.width, params.height);
							Log.i("d7", String.format("9:16 pressed is " + params.height + "," + videoDragView.getWidth() + "," + videoDragView.getHeight()));
						}
					}
				});
            } else if (i == 3) {//16*9
				ratio169Icon = imageView;
				imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						VPGLSurfaceView playerView = getPlayerView();
						if (playerView != null) {
							LayoutParams params = playerView.getLayoutParams();
							// Landscape is the reverse: the width is fixed to the drag view width
							// and the height is derived. Example: a width of 1080 gives a height
							// of 607.
							params.width = videoDragView.getWidth();
							// Width and height are rebuilt here from the drag view alone, so any
							// background offset applied earlier is dropped. mBackgroundOffset
							// keeps its current sign.
							params.height = (params.width * 9) / 16;


							canvasWidth = params.width;
							canvasHeight = params.height;

                            playerView.setBackColor(mSelectColorRed, mSelectColorGreen, mSelectColorBlue);
							playerView.setLayoutParams(params);
							resetAspectIcons();
							ratio169Icon.setImageResource(R.drawable.bottom_wh_169_check);
                            if (dragView != null) {
                                dragView.saveProject();
                            }
							adjustWatermark(params.width, params.height);
							Log.i("d7", String.format("16:9 pressed is " + params.height + "," + videoDragView.getWidth() + "," + videoDragView.getHeight()));
						}
					}
				});
			}
			paintStyleContainer.addView(view);
		}
		filterPanel.setVisibility(View.INVISIBLE);
    }

    // Each color item sets the player background color and toggles the border offset of the player view.
    private void initPaintBackgroundViews() {
		mFilterMenuPanel = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewPaintBackGroudThird);
		paintBackgroundContainer = (LinearLayout) findViewById(R.id.paintbackgroudthirdlinear);
		// backgroundViewCount is reset along with the list.
		if (backgroundViews != null) {
			backgroundViews.clear();
		}
		backgroundViewCount = 0;
		// Every color handler follows the same steps: store the color, apply it, shift the size by
		// mBackgroundOffset, flip the offset's sign, save, then highlight the item.
		for (int i = 0; i < MenuConfig.colorCheckedIcons.length; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.item_paint_backgroud_third, paintBackgroundContainer, false);
			ImageView imageView = (ImageView) view.findViewById(R.id.imagePaintBackGroudThird);
			imageView.setImageResource(MenuConfig.colorCheckedIcons[i]);
			if (i == 0) {
				imageView.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {
					VPGLSurfaceView playerView = getPlayerView();
					// The color is stored before the null check, so a later ratio change applies
					// it even if no player view exists now.
					mSelectColorRed = 0.0F;
					mSelectColorGreen = 0.0F;
					mSelectColorBlue = 0.0F;
					if (playerView != null) {
						playerView.setBackColor(mSelectColorRed, mSelectColorGreen, mSelectColorBlue);
						LayoutParams params = playerView.getLayoutParams();
						// A square view grows taller and narrower by twice the offset. Example:
						// with an offset of 10, 1080x1080 becomes 1060x1100.
						if (params.height == params.width) {
							params.width -= mBackgroundOffset * 2;
							params.height += mBackgroundOffset * 2;
						} else {
							// A non-square view shrinks on both sides by the offset. Example: with
							// an offset of 10, 810x1080 becomes 800x1070. The next click uses -10
							// and gives 810x1080 again.
							params.width -= mBackgroundOffset;
							params.height -= mBackgroundOffset;
						}
						playerView.setLayoutParams(params);
					}
					// The sign flips even when the player view is null, so the next click shifts
					// the size the opposite way.
					mBackgroundOffset = -mBackgroundOffset;
                    if (dragView != null) {
                        dragView.saveProject();
                    }
					// The index passed here must match this item's position in the container.
					highlightPaintItem(0);
				}});
            } else if (i == 1) {
				imageView.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {
					VPGLSurfaceView playerView = getPlayerView();
					mSelectColorRed = 0.85490197F;
					mSelectColorGreen = 0.22745098F;
					mSelectColorBlue = 0.20392157F;
					if (playerView != null) {
						playerView.setBackColor(mSelectColorRed, mSelectColorGreen, mSelectColorBlue);
						LayoutParams params = playerView.getLayoutParams();
						Log.i("d7", String.format("mPlayerView is " + mBackgroundOffset + "," + params.width + "," + params.height));
						if (params.height == params.width) {
							params.width -= mBackgroundOffset * 2;
							params.height += mBackgroundOffset * 2;
						} else {
							params.width -= mBackgroundOffset;
							params.height -= mBackgroundOffset;
						}
						playerView.setLayoutParams(params);
					}
					mBackgroundOffset = -mBackgroundOffset;
                    if (dragView != null) {
                        dragView.saveProject();
                    }
					highlightPaintItem(1);
				}});
            } else if (i == 2) {
				imageView.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {
					VPGLSurfaceView playerView = getPlayerView();
					mSelectColorRed = 0.94509804F;
					mSelectColorGreen = 0.40392157F;
					mSelectColorBlue = 0.26666668F;
					if (playerView != null) {
						playerView.setBackColor(mSelectColorRed, mSelectColorGreen, mSelectColorBlue);
						LayoutParams params = playerView.getLayoutParams();
						if (params.height == params.width) {
							params.width -= mBackgroundOffset * 2;
							params.height += mBackgroundOffset * 2;
						} else {
							params.width -= mBackgroundOffset;
							params.height -= mBackgroundOffset;
						}
						playerView.setLayoutParams(params);
					}
					// playerView may be null at this point. String concatenation logs it as "null"
					// and does not throw.
					Log.i("d7", String.format("mPlayerView is " + mBackgroundOffset + "," + playerView));
					mBackgroundOffset = -mBackgroundOffset;
                    if (dragView != null) {
                        dragView.saveProject();
                    }
					highlightPaintItem(2);
				}});
            } else if (i == 3) {
				imageView.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {
					VPGLSurfaceView playerView = getPlayerView();
					mSelectColorRed = 0.18039216F;
					mSelectColorGreen = 0.47058824F;
					mSelectColorBlue = 0.4F;
					if (playerView != null) {
						playerView.setBackColor(mSelectColorRed, mSelectColorGreen, mSelectColorBlue);
						LayoutParams params = playerView.getLayoutParams();
						if (params.height == params.width) {
							params.width -= mBackgroundOffset * 2;
							params.height += mBackgroundOffset * 2;
						} else {
							params.width -= mBackgroundOffset;
							params.height -= mBackgroundOffset;
						}
						playerView.setLayoutParams(params);
					}
					mBackgroundOffset = -mBackgroundOffset;
                    if (dragView != null) {
                        dragView.saveProject();
                    }
					highlightPaintItem(3);
				}});
            } else if (i == 4) {
				imageView.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {
					VPGLSurfaceView playerView = getPlayerView();
					mSelectColorRed = 0.023529412F;
					mSelectColorGreen = 0.29803923F;
					mSelectColorBlue = 0.38039216F;
					if (playerView != null) {
						playerView.setBackColor(mSelectColorRed, mSelectColorGreen, mSelectColorBlue);
						LayoutParams params = playerView.getLayoutParams();
						if (params.height == params.width) {
							params.width -= mBackgroundOffset * 2;
							params.height += mBackgroundOffset * 2;
						} else {
							params.width -= mBackgroundOffset;
							params.height -= mBackgroundOffset;
						}
						playerView.setLayoutParams(params);
					}
					mBackgroundOffset = -mBackgroundOffset;
					if (dragView != null) {
						dragView.saveProject();
					}
					highlightPaintItem(4);
				}});
			}
			else if (i == 5) {
				imageView.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {
					VPGLSurfaceView playerView = getPlayerView();
					mSelectColorRed = 0.26666668F;
					mSelectColorGreen = 0.44705883F;
					mSelectColorBlue = 0.7921569F;
					if (playerView != null) {
						playerView.setBackColor(mSelectColorRed, mSelectColorGreen, mSelectColorBlue);
						LayoutParams params = playerView.getLayoutParams();
						if (params.height == params.width) {
							params.width -= mBackgroundOffset * 2;
							params.height += mBackgroundOffset * 2;
						} else {
							params.width -= mBackgroundOffset;
							params.height -= mBackgroundOffset;
						}
						playerView.setLayoutParams(params);
					}
					mBackgroundOffset = -mBackgroundOffset;
					if (dragView != null) {
						dragView.saveProject();
					}
					highlightPaintItem(5);
				}});
			}
			else if (i == 6) {
				imageView.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {
					VPGLSurfaceView playerView = getPlayerView();
					mSelectColorRed = 0.57254905F;
					mSelectColorGreen = 0.7019608F;
					mSelectColorBlue = 0.95686275F;
					if (playerView != null) {
						playerView.setBackColor(mSelectColorRed, mSelectColorGreen, mSelectColorBlue);
						LayoutParams params = playerView.getLayoutParams();
						if (params.height == params.width) {
							params.width -= mBackgroundOffset * 2;
							params.height += mBackgroundOffset * 2;
						} else {
							params.width -= mBackgroundOffset;
							params.height -= mBackgroundOffset;
						}
						playerView.setLayoutParams(params);
					}
					mBackgroundOffset = -mBackgroundOffset;
					if (dragView != null) {
						dragView.saveProject();
					}
					highlightPaintItem(6);
				}});
			}
			else if (i == 7) {
				imageView.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {
					VPGLSurfaceView playerView = getPlayerView();
					mSelectColorRed = 0.99607843F;
					mSelectColorGreen = 0.78039217F;
					mSelectColorBlue = 0.34117648F;
					if (playerView != null) {
						playerView.setBackColor(mSelectColorRed, mSelectColorGreen, mSelectColorBlue);
						LayoutParams params = playerView.getLayoutParams();
						if (params.height == params.width) {
							params.width -= mBackgroundOffset * 2;
							params.height += mBackgroundOffset * 2;
						} else {
							params.width -= mBackgroundOffset;
							params.height -= mBackgroundOffset;
						}
						playerView.setLayoutParams(params);
					}
					mBackgroundOffset = -mBackgroundOffset;
					if (dragView != null) {
						dragView.saveProject();
					}
					highlightPaintItem(7);
				}});
			}
			else if (i == 8) {
				imageView.setOnClickListener(new View.OnClickListener(){public void onClick(View v) {
					VPGLSurfaceView playerView = getPlayerView();
					mSelectColorRed = 0.92156863F;
					mSelectColorGreen = 0.6862745F;
					mSelectColorBlue = 0.37254903F;
					if (playerView != null) {
						playerView.setBackColor(mSelectColorRed, mSelectColorGreen, mSelectColorBlue);
						LayoutParams params = playerView.getLayoutParams();
						if (params.height == params.width) {
							params.width -= mBackgroundOffset * 2;
							params.height += mBackgroundOffset * 2;
						} else {
							params.width -= mBackgroundOffset;
							params.height -= mBackgroundOffset;
						}
						playerView.setLayoutParams(params);
					}
					mBackgroundOffset = -mBackgroundOffset;
					if (dragView != null) {
						dragView.saveProject();
					}
					highlightPaintItem(8);
				}});
			}

			// Items are added to the list and to the container in the same order, so list
			// positions match the indices given to highlightPaintItem.
			backgroundViews.add(view);
			paintBackgroundContainer.addView(view);
		}
		// Like the ratio panel, this one starts hidden but keeps its layout space.
		mFilterMenuPanel.setVisibility(View.INVISIBLE);
    }

}
