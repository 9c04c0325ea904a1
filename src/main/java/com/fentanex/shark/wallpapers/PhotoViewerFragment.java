/*
 * Each page keeps its path, texts and caption state in its arguments Bundle, so a page the system
 * rebuilds gets them back. Only the ImageCache is handed over directly, and it is fetched again
 * when absent. onCreateView tags the photo view with its asset path, then shows a cached drawable
 * at once or lets ImageLoadTask fill it in later. setCaptionsVisible writes the arguments first,
 * so a view built afterwards opens the panel the same way.
 */
package com.fentanex.shark.wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, with its title and caption in a sliding panel.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Argument keys; the values stored under them survive the fragment being recreated.
     */
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    private ImageCache imageCache;
    private SlidingPanel captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // A plain field rather than an argument, so it is lost when the system recreates the
        // fragment.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // false means the panel starts in its saved state without animating.
        captionPanel.setOpen(args.getBoolean(CAPTIONS_VISIBLE), false);

        // A fragment restored by the system was not handed the cache.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        ImageView photo = view.findViewById(R.id.photo);
        String assetPath = args.getString(ASSET_PATH);
        // Tagged before the load starts, so ImageLoadTask shows its result only while this view
        // still names this path.
        photo.setTag(assetPath);
        // Null means the path was not cached; the load has started and the task sets the drawable
        // itself when done.
        BitmapDrawable cached = imageCache.getDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        if (cached != null) {
            photo.setImageDrawable(cached);
        }
        // Long-pressing the photo opens the hosting activity's context menu.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped along with the view, so setCaptionsVisible does not touch a detached panel; the
        // argument still records the choice.
        captionPanel = null;
    }

    /**
     * Opens or closes the caption panel; before the view exists, the panel opens that way.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Written first, so a view created later opens the panel this way too.
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        if (captionPanel != null) {
            captionPanel.setOpen(visible, animate);
        }
    }
}
