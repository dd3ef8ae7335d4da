package androidx.databinding;

import android.util.SparseArray;
import android.view.View;

import com.lanmetra.thechurchapp.binding.ConnectionBarBindingImpl;
import com.lanmetra.thechurchapp.binding.HeaderItemLayoutBinding;
import com.lanmetra.thechurchapp.binding.ImageViewsBindingImpl;
import com.lanmetra.thechurchapp.binding.LaunchBindingImpl;
import com.lanmetra.thechurchapp.binding.MediaAlbumTextBinding;
import com.lanmetra.thechurchapp.binding.MediaAlbumTextContainerBinding;
import com.lanmetra.thechurchapp.binding.MediaControlsBinding;
import com.lanmetra.thechurchapp.binding.MediaPlayerCompactBindingImpl;
import com.lanmetra.thechurchapp.binding.MediaPlayerControlsBindingImpl;
import com.lanmetra.thechurchapp.binding.NowPlayingLayoutBinding;
import com.lanmetra.thechurchapp.binding.ThreeViewBindingImpl;
import com.lanmetra.thechurchapp.binding.VideoPlayerLayoutBinding;
import com.subsplashconsulting.s_NVT7JX.R;

/**
 * Maps the app's data-bound layouts to their binding classes; DataBindingUtil loads this class by
 * name. The data binding compiler writes it in a full build; here it is written by hand.
 * A layout's root view is tagged "layout/NAME_0"; the roots of a &lt;merge&gt; layout are tagged
 * "layout/NAME_k", the first one with 0.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /** The tag of each layout's (first) root, by layout id. */
    private static final SparseArray<String> ROOT_TAGS = new SparseArray<>();

    static {
        // Each value must equal the tag the layout gives its root. getLayoutId maps tags back to
        // ids through this table, so a layout left out here is neither bound nor found by its tag.
        ROOT_TAGS.put(R.layout.connection_bar, "layout/connection_bar_0");
        ROOT_TAGS.put(R.layout.header_item_layout, "layout/header_item_layout_0");
        ROOT_TAGS.put(R.layout.image_views, "layout/image_views_0");
        ROOT_TAGS.put(R.layout.launch, "layout/launch_0");
        ROOT_TAGS.put(R.layout.media_album_text, "layout/media_album_text_0");
        ROOT_TAGS.put(R.layout.media_album_text_container, "layout/media_album_text_container_0");
        ROOT_TAGS.put(R.layout.media_controls, "layout/media_controls_0");
        ROOT_TAGS.put(R.layout.media_player_compact, "layout/media_player_compact_0");
        ROOT_TAGS.put(R.layout.media_player_controls, "layout/media_player_controls_0");
        ROOT_TAGS.put(R.layout.now_playing_layout, "layout/now_playing_layout_0");
        ROOT_TAGS.put(R.layout.three_view, "layout/three_view_0");
        ROOT_TAGS.put(R.layout.video_player_layout, "layout/video_player_layout_0");
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Returns null for a layout id not in ROOT_TAGS. A known layout whose root carries a wrong
        // tag or no tag throws instead.
        if (!checkTag(view, layoutId)) {
            return null;
        }
        // Single-root layouts are built here from the one view. Every other layout goes on to the
        // array form.
        switch (layoutId) {
            case R.layout.connection_bar:
                return new ConnectionBarBindingImpl(component, view);
            case R.layout.header_item_layout:
                return new HeaderItemLayoutBinding(component, view);
            case R.layout.launch:
                return new LaunchBindingImpl(component, view);
            case R.layout.media_album_text:
                return new MediaAlbumTextBinding(component, view);
            case R.layout.media_album_text_container:
                return new MediaAlbumTextContainerBinding(component, view);
            case R.layout.media_controls:
                return new MediaControlsBinding(component, view);
            case R.layout.media_player_compact:
                return new MediaPlayerCompactBindingImpl(component, view);
            case R.layout.media_player_controls:
                return new MediaPlayerControlsBindingImpl(component, view);
            // Only the four layouts bound from a root array reach this point, since checkTag has
            // already turned away unknown ids.
            default:
                // a <merge> layout that left a single root
                return getDataBinder(component, new View[] {view}, layoutId);
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Only the first root carries the layout's tag (NAME_0), so the other roots are not
        // checked. A null or empty array gives null rather than an exception.
        if (views == null || views.length == 0 || !checkTag(views[0], layoutId)) {
            return null;
        }
        // The single-root layouts are not listed here, so passing one of them as an array gives
        // null.
        switch (layoutId) {
            case R.layout.image_views:
                return new ImageViewsBindingImpl(component, views);
            case R.layout.now_playing_layout:
                return new NowPlayingLayoutBinding(component, views);
            case R.layout.three_view:
                return new ThreeViewBindingImpl(component, views);
            case R.layout.video_player_layout:
                return new VideoPlayerLayoutBinding(component, views);
            default:
                return null;
        }
    }

    @Override
    public int getLayoutId(String tag) {
        // A linear scan over the values, because the table is keyed by id, not by tag. A null or
        // unknown tag falls through to 0, which stands for no layout.
        for (int i = 0; i < ROOT_TAGS.size(); i++) {
            if (ROOT_TAGS.valueAt(i).equals(tag)) {
                return ROOT_TAGS.keyAt(i);
            }
        }
        return 0;
    }

    /**
     * The names of the BR ids are not kept by this hand-written mapper.
     */
    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }

    /**
     * False for a layout this mapper does not know; throws when a known layout's root does not
     * carry its tag, as the view was not inflated from that layout (or is already bound).
     */
    private static boolean checkTag(View root, int layoutId) {
        String expected = ROOT_TAGS.get(layoutId);
        if (expected == null) {
            return false;
        }
        Object tag = root.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // The check uses equals against a String, so a tag of any other type never matches and
        // throws.
        if (!expected.equals(tag)) {
            throw new IllegalArgumentException("The tag for " + expected + " is invalid. Received: " + tag);
        }
        return true;
    }
}
