/*
 * Shows the splash layout under an immersive status bar and closes itself about 1.5 seconds later.
 * A PagerAdapter inner class turns a list of drawable ids into one full-bleed ImageView page each,
 * and a tap on the last page closes the screen.
 */
package com.mitevex.train.sdjnts.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mitevex.train.sdjnts.R;
import com.mitevex.train.sdjnts.uitl.statusbarutil.StatusBarUtil;

import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity {




    private int startIndex = 0;
    private ViewPager vpSplash;


    private ArrayList<Integer> srcId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setImmersiveStatusBar(this, true);

        setContentView(R.layout.activity_splash);
        // The splash closes on this timer whatever the user does.
        delay2Finish();
    }

    private void initVp() {
        srcId = new ArrayList<>();
        srcId.add(R.mipmap.sp1);
        srcId.add(R.mipmap.sp2);
        srcId.add(R.mipmap.sp3);
        srcId.add(R.mipmap.sp4);

        vpSplash = (ViewPager) findViewById(R.id.vp_splash);
        vpSplash.setAdapter(new vpAdapter(srcId));
    }

    private void delay2Finish() {
        // Sleeping on a worker thread keeps the UI thread free; finish is posted back through
        // runOnUiThread. If the sleep is interrupted, only the stack trace is printed and the
        // activity stays open.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Each page is an ImageView created on demand and also used as the page key, which is why
     * isViewFromObject compares identity.
     */
    class vpAdapter extends PagerAdapter {

        private final ArrayList<Integer> srcId;

        public vpAdapter(ArrayList srcId) {
            this.srcId = srcId;
        }

        @Override
        public int getCount() {
            return srcId.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Undoes the addView in instantiateItem so pages that scroll away leave the container.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            // FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(srcId.get(position));

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the last page closes the activity; with four images that is position 3.
                    if (position == srcId.size() - 1) {
                        finish();
                    }
                }
            });

            container.addView(imageView);

            return imageView;
        }
    }
}
