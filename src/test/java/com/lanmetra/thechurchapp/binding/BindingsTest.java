/*
 * Renders the app's data-binding layouts under Robolectric and checks that each binding writes the
 * views its bound objects and resources call for. Every binding is built through the inflate
 * helper, which applies pending bindings at once, so a test reads views right after inflating. To
 * show that a change rebinds only its own views, tests first overwrite a view by hand as a mark,
 * change one property, execute the pending bindings, and then check which marks survived.
 * NavigationHandler stubs from target() append their names to the shared navigated list, and that
 * list records the order in which buttons dispatched.
 */
package com.lanmetra.thechurchapp.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.lanmetra.thechurchapp.dataObjects.ColorPalette;
import com.lanmetra.thechurchapp.dataObjects.ConnectionBarData;
import com.lanmetra.thechurchapp.dataObjects.HeaderItem;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.media.MediaPlayerView;
import com.lanmetra.util.DeviceInfo;
import com.lanmetra.util.PlaybackState;
import com.subsplashconsulting.s_NVT7JX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();
    /**
     * Filled by the stub handlers from target(), so its contents show which buttons navigated and
     * in what order.
     */
    private final List<String> navigated = new ArrayList<>();

    private <T extends ViewDataBinding> T inflate(Context context, int layout, ViewGroup parent) {
        // Cloning the application inflater into the given context lets a test swap in a context
        // with other resources, as nowPlaying(context) does for the fixed-height gradient.
        LayoutInflater inflater = LayoutInflater.from(app).cloneInContext(context);
        // Attaches to the parent only when one is given, so a null parent yields a detached root
        // and a real parent receives every root of a multi-root layout.
        T binding = DataBindingUtil.inflate(inflater, layout, parent, parent != null);
        // Applies the first bind now so the returned views already show the bound values.
        binding.executePendingBindings();
        return binding;
    }

    /**
     * Each call makes a separate handler that records the given name when navigate runs and
     * ignores its arguments.
     */
    private NavigationHandler target(final String name) {
        return new NavigationHandler() {
            @Override
            public void navigate(Context context, int requestCode, int resultCode) {
                navigated.add(name);
            }
        };
    }

    private static ViewGroup.MarginLayoutParams margins(View view) {
        return (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    }

    private static void assertMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams p = margins(view);
        // Compares all four margins as one joined string so that a failure reports every side at
        // once instead of only the first that differs.
        assertEquals(left + "," + top + "," + right + "," + bottom,
                p.leftMargin + "," + p.topMargin + "," + p.rightMargin + "," + p.bottomMargin);
    }

    /**
     * Truncates the float dimension to whole pixels, the form in which layout params hold margins
     * and heights.
     */
    private int dimen(int id) {
        return (int) res.getDimension(id);
    }

    /**
     * Builds a detached bar with a three-colour palette; the assertions below tie the first colour
     * to the card, the second to text and tints, and the third to the giving button's background
     * tint.
     */
    private ConnectionBarBindingImpl connectionBar(ConnectionBarData data) {
        ConnectionBarBindingImpl bar = inflate(app, R.layout.connection_bar, null);
        bar.setPalette(new ColorPalette(0xFF112233, 0xFF445566, 0xFF778899));
        bar.setData(data);
        // Data and palette are set after inflation, so a second execute is needed to show them.
        bar.executePendingBindings();
        return bar;
    }

    @Test
    public void connectionBarShowsItsDataExpandsAndDispatches() {
        // A giving URL with no website URL, plus status and downloads navigation targets, so the
        // giving button shows and the website button is gone.
        ConnectionBarData data = new ConnectionBarData("https://example.org/give", null,
                target("status"), target("downloads"));
        data.setVisible(true);
        data.setText("Offline");
        data.setExpandable(true);
        ConnectionBarBindingImpl bar = connectionBar(data);

        assertEquals(View.VISIBLE, bar.rootLayout.getVisibility());
        assertEquals("Offline", bar.statusText.getText().toString());
        assertEquals(View.VISIBLE, bar.givingButton.getVisibility());
        assertEquals(View.GONE, bar.websiteButton.getVisibility());
        assertEquals(View.VISIBLE, bar.expandArrow.getVisibility());
        assertEquals(0xFF445566, bar.statusText.getCurrentTextColor());
        assertEquals(0xFF445566, bar.givingButton.getCurrentTextColor());
        assertEquals(0xFF778899, bar.givingButton.getBackgroundTintList().getDefaultColor());
        assertEquals(0xFF445566, bar.expandArrow.getImageTintList().getDefaultColor());
        // The status text's parent is the container whose height switches between the minimized
        // dimension and WRAP_CONTENT.
        View container = (View) bar.statusText.getParent();
        // collapsed
        assertEquals(dimen(R.dimen.connection_bar_height_minimized), container.getLayoutParams().height);
        // While collapsed the card uses the first palette colour with its alpha lowered to 0xE6,
        // and the toggle overlay takes no clicks.
        assertEquals(0xE6112233, bar.cardView.getCardBackgroundColor().getDefaultColor());
        assertFalse(bar.toggleButton.isClickable());

        // Clicking the arrow expands the bar: the container wraps its content, the arrow turns 180
        // degrees, the overlay darkens and becomes clickable, and the card turns opaque.
        bar.expandArrow.performClick();
        bar.executePendingBindings();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, container.getLayoutParams().height);
        assertEquals(180f, bar.expandArrow.getRotation(), 0f);
        assertEquals(0x99000000, ((ColorDrawable) bar.toggleButton.getBackground()).getColor());
        assertTrue(bar.toggleButton.isClickable());
        assertEquals(0xFF112233, bar.cardView.getCardBackgroundColor().getDefaultColor());

        // The overlay click collapses again, writing false back into the data object and turning
        // the arrow back to 0 degrees.
        bar.toggleButton.performClick();
        bar.executePendingBindings();
        assertFalse(data.getExpanded());
        assertEquals(0f, bar.expandArrow.getRotation(), 0f);

        // Giving opens its URL with an ACTION_VIEW intent, while the other two buttons go to the
        // stub handlers in click order.
        bar.givingButton.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/give", intent.getDataString());
        bar.statusPageButton.performClick();
        bar.mediaDownloadsButton.performClick();
        assertEquals("[status, downloads]", navigated.toString());
    }

    @Test
    public void connectionBarRebindsOnlyWhatChanged() {
        ConnectionBarData data = new ConnectionBarData(null, "https://example.org", null, null);
        data.setVisible(true);
        ConnectionBarBindingImpl bar = connectionBar(data);
        assertEquals(View.GONE, bar.expandArrow.getVisibility());
        assertEquals(View.VISIBLE, bar.websiteButton.getVisibility());

        // marks views the binding would rewrite on a whole-object rebind
        bar.rootLayout.setVisibility(View.INVISIBLE);
        // Marks two views that only a whole-object rebind would rewrite; setting expandable must
        // update the arrow and leave these marks alone.
        bar.statusText.setText("mark");
        data.setExpandable(true);
        bar.executePendingBindings();
        assertEquals(View.VISIBLE, bar.expandArrow.getVisibility());
        assertEquals("mark", bar.statusText.getText().toString());

        bar.expandArrow.setVisibility(View.INVISIBLE);
        data.setText("Online");
        bar.executePendingBindings();
        assertEquals("Online", bar.statusText.getText().toString());
        assertEquals(View.INVISIBLE, bar.expandArrow.getVisibility());
        assertEquals(View.INVISIBLE, bar.rootLayout.getVisibility());

        // a property the bar does not show queues nothing
        data.notifyPropertyChanged(5);
        // After notifying a property id the layout does not bind, the binding has nothing queued.
        assertFalse(bar.hasPendingBindings());

        // a new palette recolours without touching the data's views
        bar.setPalette(new ColorPalette(0xFF000001, 0xFF000002, 0xFF000003));
        // A new palette recolours the text and card while the hand-set INVISIBLE root stays.
        bar.executePendingBindings();
        assertEquals(0xFF000002, bar.statusText.getCurrentTextColor());
        assertEquals(0xE6000001, bar.cardView.getCardBackgroundColor().getDefaultColor());
        assertEquals(View.INVISIBLE, bar.rootLayout.getVisibility());

        // the whole object (and no object) rebinds everything
        data.setVisible(false);
        // Setting visibility triggers a full rebind: the root goes GONE and the hand-hidden arrow
        // returns to VISIBLE because expandable is still true.
        bar.executePendingBindings();
        assertEquals(View.GONE, bar.rootLayout.getVisibility());
        assertEquals(View.VISIBLE, bar.expandArrow.getVisibility());
        // With no data the arrow is hidden and the text empty, and a click on the arrow no longer
        // reaches the old data object.
        bar.setData(null);
        bar.executePendingBindings();
        assertEquals(View.GONE, bar.expandArrow.getVisibility());
        assertEquals("", bar.statusText.getText().toString());
        bar.expandArrow.performClick();
        assertFalse(data.getExpanded());
    }

    @Test
    public void headerItemFollowsTitleAndSubtitle() {
        View root = LayoutInflater.from(app).inflate(R.layout.header_item_layout, null);
        // Binds a view that was inflated without data binding, and the binding is then stored on
        // that root, as getBinding confirms at the end.
        HeaderItemLayoutBinding header = DataBindingUtil.bind(root);
        HeaderItem item = new HeaderItem();
        item.title = "Welcome";
        item.subtitle = "Sunday";
        header.setHeaderItem(item);
        header.executePendingBindings();
        assertEquals("Welcome", header.title.getText().toString());
        assertEquals("Sunday", header.subtitle.getText().toString());

        // The subtitle mark must survive a title-only change, which shows that each setter
        // notifies only its own property.
        header.subtitle.setText("mark");
        item.setTitle("Hello");
        header.executePendingBindings();
        assertEquals("Hello", header.title.getText().toString());
        assertEquals("mark", header.subtitle.getText().toString());
        item.setSubtitle("Monday");
        header.executePendingBindings();
        assertEquals("Monday", header.subtitle.getText().toString());
        assertSame(header, DataBindingUtil.getBinding(root));
    }

    @Test
    public void playButtonOffersPlayOnlyWhilePaused() {
        // The expected descriptions come from the player library's own strings, so the check holds
        // in any locale.
        String play = res.getString(R.string.exo_controls_play_description);
        String pause = res.getString(R.string.exo_controls_pause_description);
        // One player instance serves all three layouts, and its state decides which description
        // the play button gets.
        MediaPlayerView player = new MediaPlayerView(app, null);
        player.setPlaybackState(PlaybackState.Paused);
        for (int layout : new int[] {R.layout.media_controls, R.layout.media_player_compact,
                R.layout.media_player_controls}) {
            // All three layouts produce bindings of the shared MediaPlayerBinding type, so the
            // same fields and checks apply to each.
            MediaPlayerBinding controls = inflate(app, layout, null);
            // The player is bound through generic variable id 1 because the three layouts share no
            // typed setter.
            controls.setVariable(1, player);
            controls.executePendingBindings();
            assertEquals(play, controls.playButton.getContentDescription());
            player.setPlaybackState(PlaybackState.Playing);
            controls.executePendingBindings();
            assertEquals(pause, controls.playButton.getContentDescription());
            // Returns to Paused so the next layout in the loop starts from the same state.
            player.setPlaybackState(PlaybackState.Paused);
        }
        MediaPlayerControlsBindingImpl controls = inflate(app, R.layout.media_player_controls, null);
        // The full controls layout shifts the seek bar outward by the negated left and right
        // offset dimensions.
        assertMargins(controls.seekBar, -dimen(R.dimen.nowplaying_ui_bottom_controls_margin_offset_left),
                0, -dimen(R.dimen.nowplaying_ui_bottom_controls_margin_offset_right), 0);
    }

    @Test
    public void albumIndexSetsTheAlbumMargin() {
        MediaAlbumTextBinding text = inflate(app, R.layout.media_album_text, null);
        text.setIndex(12);
        text.executePendingBindings();
        assertMargins(text.albumView, 0, 0, 0, 12);
        // The same index of 12 goes to the bottom margin in the plain album text layout and to the
        // right margin in the container layout.
        MediaAlbumTextContainerBinding container = inflate(app, R.layout.media_album_text_container, null);
        container.setIndex(12);
        container.executePendingBindings();
        assertMargins(container.albumView, 0, 0, 12, 0);
    }

    private NowPlayingLayoutBinding nowPlaying(Context context) {
        // Attached to a FrameLayout so its views get margin layout params; bounds (1,2,3,4) and
        // index 5 are bound before the test reads anything.
        NowPlayingLayoutBinding nowPlaying = inflate(context, R.layout.now_playing_layout, new FrameLayout(context));
        nowPlaying.setBounds(new Rect(1, 2, 3, 4));
        nowPlaying.setIndex(5);
        nowPlaying.executePendingBindings();
        return nowPlaying;
    }

    @Test
    public void nowPlayingPlacesControlsAndGradients() {
        NowPlayingLayoutBinding nowPlaying = nowPlaying(app);
        int vertical = dimen(R.dimen.nowplaying_ui_top_controls_margin_offset_vertical);
        int fixed = dimen(R.dimen.nowplaying_ui_gradient_fixed_height);
        // Each side adds the matching bound edge plus the index: left 1+5=6, top 2+5=7, right
        // 3+5=8, and the bottom controls' bottom 4+5=9.
        assertMargins(nowPlaying.topControls, dimen(R.dimen.nowplaying_ui_top_controls_margin_offset_left) + 6,
                vertical + 7, dimen(R.dimen.nowplaying_ui_top_controls_margin_offset_right) + 8, 0);
        assertMargins(nowPlaying.bottomControls, dimen(R.dimen.nowplaying_ui_bottom_controls_margin_offset_left) + 6,
                5, dimen(R.dimen.nowplaying_ui_bottom_controls_margin_offset_right) + 8,
                dimen(R.dimen.nowplaying_ui_bottom_controls_margin_bottom_offset) + 9);
        // The info view's margins use only the index (5 on each side) added to the offsets, and
        // none of the bounds.
        assertMargins(nowPlaying.infoView, 5, vertical + 5, 5,
                dimen(R.dimen.nowplaying_ui_bottom_controls_margin_top_offset) + 5);
        // The top gradient is the fixed height plus bounds.top plus twice the index: 2 + 5*2 = 12.
        assertEquals(fixed + 12, nowPlaying.topGradient.getLayoutParams().height);
        // Without the fixed-height flag the bottom gradient is 43% of the screen height, truncated
        // to int.
        assertEquals((int) (DeviceInfo.getScreenSize().y * 0.43f), nowPlaying.gradient.getLayoutParams().height);

        // bounds alone leave the info view as it is; the index moves it
        nowPlaying.setBounds(new Rect());
        // With empty bounds the top margin drops to vertical + 5 and the top gradient to fixed + 0
        // + 5*2 = fixed + 10.
        nowPlaying.executePendingBindings();
        assertEquals(vertical + 5, margins(nowPlaying.topControls).topMargin);
        assertEquals(fixed + 10, nowPlaying.topGradient.getLayoutParams().height);
        // A hand-set margin on the info view survives a bounds-only change and is replaced only
        // when the index changes.
        margins(nowPlaying.infoView).leftMargin = 99;
        nowPlaying.setBounds(new Rect(1, 1, 1, 1));
        nowPlaying.executePendingBindings();
        assertEquals(99, margins(nowPlaying.infoView).leftMargin);
        // Index 0 leaves the info view with just the offset dimensions.
        nowPlaying.setIndex(0);
        nowPlaying.executePendingBindings();
        assertMargins(nowPlaying.infoView, 0, vertical, 0, dimen(R.dimen.nowplaying_ui_bottom_controls_margin_top_offset));

        // the fixed-height bottom gradient: bounds.bottom + index * 2 + the fixed height
        final Resources fixedRes = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            // Returns true for the fixed-height gradient flag and defers to the real resources for
            // every other boolean.
            @Override
            public boolean getBoolean(int id) {
                return id == R.bool.nowplaying_bottom_gradient_fixed_height_enabled || super.getBoolean(id);
            }
        };
        // Inflating through this wrapper is how the layout sees the overridden flag.
        Context context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return fixedRes;
            }
        };
        // With the flag on, the bottom gradient is bounds.bottom + index*2 + fixed: 4 + 10 = fixed
        // + 14.
        assertEquals(fixed + 14, nowPlaying(context).gradient.getLayoutParams().height);
    }

    @Test
    public void videoAndLaunchAndMultiRootLayoutsBind() {
        VideoPlayerLayoutBinding video = inflate(app, R.layout.video_player_layout, new FrameLayout(app));
        // The video layout fits the picture within the aspect frame, puts the surface inside that
        // frame, and makes subtitles a sibling of the frame.
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, video.aspectRatioFrame.getResizeMode());
        assertSame(video.aspectRatioFrame, video.surfaceView.getParent());
        assertSame(video.aspectRatioFrame.getParent(), video.subtitles.getParent());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The launch layout is bound as an activity's content view, and both its images are
        // visible with the emblem inside the footer.
        LaunchBindingImpl launch = DataBindingUtil.setContentView(activity, R.layout.launch);
        launch.executePendingBindings();
        assertEquals(View.VISIBLE, launch.splashImage.getVisibility());
        assertEquals(View.VISIBLE, launch.emblemImage.getVisibility());
        assertSame(launch.footer, launch.emblemImage.getParent());

        LinearLayout parent = new LinearLayout(app);
        // three_view adds four root views to the parent (indexes 0 to 3), with iconView first and
        // secondView third; image_views then adds indexes 4 to 7.
        ThreeViewBindingImpl three = inflate(app, R.layout.three_view, parent);
        assertSame(parent.getChildAt(0), three.iconView);
        assertSame(parent.getChildAt(2), three.secondView);
        ImageViewsBindingImpl images = inflate(app, R.layout.image_views, parent);
        assertSame(parent.getChildAt(4), images.firstImage);
        assertSame(parent.getChildAt(5), images.secondImage);
        assertSame(parent.getChildAt(6), images.thirdImage);
        assertSame(parent.getChildAt(7), images.fourthImage);
        // Every root of a multi-root layout maps back to its binding, including the last one.
        assertSame(images, DataBindingUtil.getBinding(parent.getChildAt(7)));
    }
}
