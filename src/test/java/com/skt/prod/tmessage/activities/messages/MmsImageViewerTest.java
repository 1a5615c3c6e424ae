/*
 * Stores an incoming MMS with two images, opens its conversation from the main screen, and checks
 * the same two pictures in three places. These are the bubble's attachment container, the pager of
 * the viewer that a tap on the second picture starts, and the grouped grid that the conversation's
 * image-list item starts. ConversationRun supplies the message, the screens and the started
 * activities, and pictures walks a view tree to count the images that are drawn.
 */
package com.skt.prod.tmessage.activities.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.messages.Imageviewer.TMmsInThreadGropedImageViewActivity;
import com.skt.prod.tmessage.activities.messages.Imageviewer.TMmsInThreadImageViewerActivity;

/** An MMS with two pictures: its bubble shows both, a tap opens the viewer, the header menu the photo grid. */
@RunWith(RobolectricTestRunner.class)
public class MmsImageViewerTest {

    @Test
    public void mmsPicturesShowInTheBubbleTheViewerAndTheGrid() throws Exception {
        AppLauncher.prepareHost();
        // The two pictures are PNGs of different colours, so each attachment carries its own image
        // data.
        ConversationRun.mms("01066667777", "two photos", ConversationRun.png(0xffff0000), ConversationRun.png(0xff0000ff));
        TMessagesActivity screen = ConversationRun.open(ConversationRun.main(), "01066667777");
        TMessagesFragment page = (TMessagesFragment) screen.getCurrentFragment();

        View bubble = ConversationRun.withText(page.getView(), "two photos");
        // The attachments are not inside the text view, so the container is looked up from the
        // bubble's parent.
        ViewGroup pictures = (ViewGroup) ((View) bubble.getParent()).findViewById(R.id.message_bubble_receive_attachment_container);
        assertEquals(2, pictures.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertNotNull(((ImageView) pictures.getChildAt(i).findViewById(R.id.btn_mms_image)).getDrawable());
        }

        pictures.getChildAt(1).findViewById(R.id.btn_mms_selector).performClick();
        TMmsInThreadImageViewerActivity viewer = ConversationRun.next(TMmsInThreadImageViewerActivity.class);
        ViewPager images = (ViewPager) viewer.findViewById(R.id.pager_images);
        assertEquals(2, images.getAdapter().getCount());
        // Pages count from zero, so item 1 is the second picture, the one that was tapped.
        assertEquals(1, images.getCurrentItem());

        // The item is selected through the fragment's handler directly, with no menu shown.
        page.onSelectItem(R.string.show_image_list);
        TMmsInThreadGropedImageViewActivity grid = ConversationRun.next(TMmsInThreadGropedImageViewActivity.class);
        assertEquals(2, pictures(grid.findViewById(R.id.mms_in_thread_grouped_image_view)));
    }

    /** The shown pictures in the view. */
    private static int pictures(View view) {
        // A view counts as one only if it is an ImageView, is shown (it and its ancestors are
        // visible) and has a drawable, so hidden or empty image slots add nothing.
        int count = view instanceof ImageView && view.isShown() && ((ImageView) view).getDrawable() != null ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Sums over the children recursively, so for the grid two drawn images anywhere
                // below the root give 2.
                count += pictures(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }
}
