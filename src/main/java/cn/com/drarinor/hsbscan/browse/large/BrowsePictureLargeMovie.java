/*
 * Shows a movie file with a play button, a frame slider and frame counters. Each onResume makes a
 * new ThreadDisplay and opens the file on a background loader. Once the file is open, the thread
 * wakes every 40 ms and, while playing, posts the current frame as an "onInvalidate" event through
 * messenger, which was built with this fragment as its listener. onEvent draws that bitmap and
 * refreshes the controls from the display's state. onPause cancels the loader and releases the
 * display, so navigation calls do nothing until the next resume.
 */
package cn.com.drarinor.hsbscan.browse.large;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import api.other.HS_Movie;

import cn.com.drarinor.hsbscan.R;
import cn.com.drarinor.hsbscan.helper.ButtonImage;
import cn.com.drarinor.hsbscan.helper.DrawableLoading;
import cn.com.drarinor.hsbscan.helper.PostMessageLocal;
import cn.com.drarinor.hsbscan.helper.SliderHorizontal;
import cn.com.drarinor.hsbscan.helper.TextViewColor;
import cn.com.drarinor.hsbscan.helper.Utils;

@SuppressLint("ValidFragment")
public class BrowsePictureLargeMovie extends BrowsePictureLarge implements PostMessageLocal.OnListener {
    /**
     * Background task that opens the file; its result is the Boolean returned by openFile.
     */
    private Utils.Thread<Integer, Boolean> loader;
    private PostMessageLocal messenger;

    /**
     * Null before the first resume and after each pause. Every method here that uses it checks for
     * null first and then does nothing or returns false or 0.
     */
    private ThreadDisplay display;
    private ImageView loadingView, failedView, pictureView;
    private TextView numberView;
    private ButtonImage playButton;
    private SliderHorizontal slider;
    private TextViewColor indexView, countView;

    public BrowsePictureLargeMovie(String path) {
        super(path);
    }

    @Override
    public boolean supportsType(Type type) {
        return type == Type.Movie;
    }

    @Override
    public boolean isFirst() {
        return display != null && display.isHome();
    }

    @Override
    public boolean isLast() {
        return display != null && display.isEnded();
    }

    @Override
    public void next() {
        // Stepping goes through seekTo, so it pauses playback first. Whether a position past
        // either end is accepted is up to HS_Movie.setPos.
        if (display != null) {
            seekTo(display.getPosition() + 1);
        }
    }

    @Override
    public void previous() {
        if (display != null) {
            seekTo(display.getPosition() - 1);
        }
    }

    @Override
    public void seekTo(int position) {
        if (display != null) {
            display.seekTo(position);
        }
    }

    @Override
    public int getPosition() {
        return (display != null ? display.getPosition() : 0);
    }

    @Override
    public int getPageCount() {
        return (display != null ? display.getSize() : 0);
    }

    @Override
    public boolean isPlaying() {
        return  display != null && display.isPlaying();
    }

    @Override
    public void onEvent(PostMessageLocal.Data event) {
        // Only "onInvalidate" is handled, and a null bitmap leaves the picture and controls as
        // they were.
        if (event.name.equals("onInvalidate")) {
            Bitmap bitmap = (Bitmap)event.arg1;

            if (bitmap != null) {
                pictureView.setImageBitmap(bitmap);

                // The controls are enabled only with more than one frame. For a 10-frame movie the
                // slider runs 0 to 9, and at position 3 the counters read 4 and 10.
                playButton.setEnabled(getPageCount() > 1);
                playButton.setImageDrawable(Utils.Display.getDrawable(getContext(), (isPlaying() ? R.drawable.helper_icon_cine_pause : R.drawable.helper_icon_cine_play)));
                slider.setEnabled(getPageCount() > 1);
                slider.setMaxValue(getPageCount() - 1);
                slider.setValue(getPosition());

                indexView.setEnabled(getPageCount() > 1);
                countView.setEnabled(getPageCount() > 1);
                indexView.setText(Utils.Str.format3("%d", getPosition() + 1));
                countView.setText(Utils.Str.format3("%d", getPageCount()));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle bundle) {
        // The view can be made again on this instance (as in a pager) after onDestroyView released
        // the last messenger, so each view gets its own.
        messenger = new PostMessageLocal(this);
        View view = inflater.inflate(R.layout.activity_browse_picture_large_item, container, false);

        loadingView = view.findViewById(R.id.picture_loading);
        failedView = view.findViewById(R.id.picture_failed);
        pictureView = view.findViewById(R.id.picture_picture);
        numberView = view.findViewById(R.id.picture_number);

        loadingView.setImageDrawable(new DrawableLoading(getContext(), 0, null));

        view.findViewById(R.id.layout_movie).setVisibility(View.VISIBLE);
        playButton = view.findViewById(R.id.view_movie_play);
        slider = view.findViewById(R.id.view_movie_slider);
        indexView = view.findViewById(R.id.view_movie_index);
        countView = view.findViewById(R.id.view_movie_count);

        // Init
        playButton.setOnClickListener(v -> togglePlay());
        slider.setTickSize(Utils.Display.isTablet(getContext()) ? 8 : 6);
        // Seeking only while userTracking is true keeps value changes the user did not make, such
        // as the setValue in onEvent, from seeking. Each seek pauses playback.
        slider.setOnChangeListener((slider, value, userTracking) -> {
            if (userTracking) {
                seekTo(value);
            }
        });

        return view;
    }

    @Override
    public void togglePlay() {
        if (display != null) {
            // After the play state flips, the current frame is posted at once so the button icon
            // updates without waiting for the next tick. The thread posts frames on its own only
            // while playing.
            display.setPlaying(!display.isPlaying());
            messenger.postEvent2("onInvalidate", display.movie.getImage());
        }
    }

    @Override
    @CallSuper
    public void onDestroyView() {
        // Stops events to this fragment once its views are gone.
        messenger.release();
        super.onDestroyView();
    }

    @Override
    @CallSuper
    public void onPause() {
        if (loader != null) {
            loader.cancel();
            loader = null;
        }

        // release joins the playback thread, so that thread posts no frame after this point.
        if (display != null) {
            display.release();
            display = null;
        }

        // The views are hidden and the bitmap dropped only while a view exists.
        if (super.getView() != null) {
            loadingView.setVisibility(View.GONE);
            failedView.setVisibility(View.GONE);
            pictureView.setVisibility(View.GONE);
            pictureView.setImageBitmap(null);
            numberView.setVisibility(View.GONE);
        }

        super.onPause();
    }

    @Override
    @CallSuper
    public void onResume() {
        super.onResume();

        // The task below works on this local rather than the field, because onPause may null or
        // replace display before the background open runs. The task still opens the instance it
        // was made for, and an instance that was already released refuses to open.
        final ThreadDisplay opening = new ThreadDisplay();
        display = opening;
        loader = new Utils.Thread<>(new Utils.Thread.OnThreadListener() {

            @Override
            public void onPreExecute3(Object[] object) {
                loadingView.setVisibility(View.VISIBLE);
                failedView.setVisibility(View.GONE);
                pictureView.setVisibility(View.GONE);
                pictureView.setImageBitmap(null);
                numberView.setVisibility(View.VISIBLE);
                // Shows the item's place in the outer list: index 2 of total 7 reads 3/7. The
                // movie controls stay disabled at 0 until the first frame arrives.
                numberView.setText(Utils.Str.format3("%d/%d", getIndex() + 1, getTotal()));

                playButton.setEnabled(false);
                slider.setEnabled(false);
                slider.setValue(0);
                indexView.setEnabled(false);
                countView.setEnabled(false);
                indexView.setText("0");
                countView.setText("0");
            }

            @Override
            public Object doInBackground3(Object[] object) {
                return opening.openFile(path);
            }

            @Override
            public void onPostExecute3(Object object, Object[] objects) {
                loadingView.setVisibility(View.GONE);
                // The result is openFile's Boolean. False shows the failed view; true shows the
                // picture view, which the playback thread then fills with frames.
                failedView.setVisibility((!(Boolean)object ? View.VISIBLE : View.GONE));
                pictureView.setVisibility(((Boolean)object ? View.VISIBLE : View.GONE));
            }

        }, new Integer[0]).execute();
    }

    /**
     * Owns the HS_Movie and the thread that drives playback. The thread is started only from
     * openFile, and release stops and joins it.
     */
    private class ThreadDisplay extends Thread {
        /**
         * Volatile because release clears it on the caller's thread while run reads it on the
         * playback thread.
         */
        private volatile boolean running = true;
        private HS_Movie movie = new HS_Movie();

        /**
         * Synchronized with release so the two cannot interleave. If release has already run,
         * running is false and the thread is never started. Otherwise a successful open turns on
         * looping playback and starts the thread before release can begin.
         */
        synchronized boolean openFile(String path) {
            if (running && movie.setFile(path)) {
                movie.setLoop(true);
                movie.setPlay(true);
                super.start();
                return true;
            }

            return false;
        }

        int getPosition() {
            return movie.getPos();
        }

        int getSize() {
            return movie.getSize();
        }

        boolean isHome() {
            return movie.isHome();
        }

        boolean isEnded() {
            return movie.isEnd();
        }

        boolean isPlaying() {
            return movie.isPlay();
        }

        boolean setPlaying(boolean playing) {
            return movie.setPlay(playing);
        }

        /**
         * Pauses first so the playback thread stops posting frames. Then, if setPos accepts the
         * position, the new frame is posted at once; a refused position posts nothing.
         */
        boolean seekTo(int position) {
            if (movie.isPlay()) {
                movie.setPlay(false);
            }

            if (movie.setPos(position)) {
                messenger.postEvent2("onInvalidate", movie.getImage());
                return true;
            } else {
                return false;
            }
        }

        synchronized void release() {
            try {
                movie.setPlay(false);
                movie.setClose();
                running = false;
                // join returns at once if the thread was never started. Otherwise it waits until
                // run sees running as false, which happens after the current 40 ms sleep.
                join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            while (running) {
                if (movie.isPlay()) {
                    try {
                        // An error while reading or posting a frame is printed and the loop goes
                        // on.
                        messenger.postEvent2("onInvalidate", movie.getImage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // 1000 / 25 gives a 40 ms wait, so frames are posted at up to about 25 per
                    // second.
                    Thread.sleep((long)(1000.0f / 25.0f));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
