/*
 * Checks the app's custom views as they behave on real screens and inflated layouts: the
 * girlfriend screen's alert and bux label, LabelView's image and text style, how CusButton and
 * CusImageButton handle nulls, and how ImageRadioButton tints and picks its images. The girlfriend
 * tests share two helpers: openGirlfriend, which stores a balance on a fresh career before opening
 * the screen, and tapDate, which clicks the date button's inner layer. The ImageRadioButton tests
 * run with native graphics and read one pixel through imageMiddle, so they check what is actually
 * drawn rather than the view's state.
 */
package com.privotra.prodigy3.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.greendao.dbmodel.User;
import com.privotra.prodigy3.Hub;
import com.privotra.prodigy3.InfoActivity;
import com.privotra.prodigy3.MainActivity;
import com.privotra.prodigy3.R;
import com.privotra.prodigy3.relationship.GirlfriendRelationshipActivity;
import com.privotra.prodigy3.view.segmentedcontrol.ImageRadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The custom views, on the screens and layouts that use them. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * The balance is saved before the activity is built, so the screen reads it when it starts.
     */
    private static GirlfriendRelationshipActivity openGirlfriend(int bux) {
        User user = Hub.career();
        user.setProdigyAccount(bux);
        user.saveUser();
        return Robolectric.buildActivity(GirlfriendRelationshipActivity.class,
                Hub.tapRow(MainActivity.INDEX_RELATIONSHIP, R.id.girlfriend)).setup().visible().get();
    }

    private static void tapDate(Activity screen) {
        // Clicks the buton_layer child found inside btn_take_to_movies, not the outer view.
        screen.findViewById(R.id.btn_take_to_movies).findViewById(R.id.buton_layer).performClick();
    }

    /**
     * The xhdpi qualifier makes density-dependent dimensions differ from their raw values.
     * Matching getDimension to within 0.01 therefore checks that the alert uses the resource's
     * converted size.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void theWeeklyLimitAlertIsWrittenAtTheLabelTextSize() {
        GirlfriendRelationshipActivity screen = openGirlfriend(100);
        // Four dates with 100 bux are expected to reach the weekly limit, after which the alert
        // with girlfriend_relationship_max must appear.
        for (int date = 0; date < 4; date++) {
            tapDate(screen);
            Hub.idle(1);
        }
        String message = screen.getString(R.string.girlfriend_relationship_max);
        // Searches the whole window tree for the alert. Its label is then the TextView whose text
        // equals the limit message.
        AlertView alert = (AlertView) Hub.first(screen.getWindow().getDecorView(), v -> v instanceof AlertView);
        assertNotNull("the weekly limit is shown", alert);
        assertEquals(screen.getResources().getDimension(R.dimen.left_bar_txt_size),
                ((TextView) Hub.first(alert, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(message))).getTextSize(), 0.01f);
    }

    @Test
    public void theBuxLabelFlashesRedAndComesBackBlack() {
        // With 5 bux, the date tap turns the label's background red at once, and after a second of
        // idling it is black again.
        GirlfriendRelationshipActivity screen = openGirlfriend(5);
        LabelView bux = (LabelView) screen.findViewById(R.id.bux);
        tapDate(screen);
        assertEquals(Color.RED, ((GradientDrawable) bux.getBackground()).getColor().getDefaultColor());
        Hub.idle(1);
        assertEquals(Color.BLACK, ((GradientDrawable) bux.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void aLabelImageTakenOutComesBackWithTheNextImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflated with no parent, so the layout is only built, not attached to a window.
        View layout = activity.getLayoutInflater().inflate(R.layout.activity_girlfriend_relationship, null);
        LabelView bux = (LabelView) layout.findViewById(R.id.bux);
        // Image id 0 removes the image child from the label. A real drawable id afterwards must
        // add it back under the id image.
        bux.setImage(0);
        assertNull(bux.findViewById(R.id.image));
        bux.setImage(R.drawable.bux);
        assertNotNull("the image is back in the label", bux.findViewById(R.id.image));
    }

    @Test
    public void theTextStyleAttributeSetsTheTypefaceStyle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Builds the label from attributes alone. textAppearance is given the string form of
        // Typeface.ITALIC, and getTextStyle must report that style.
        LabelView label = new LabelView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.text, "Italic")
                .addAttribute(R.attr.textAppearance, "" + Typeface.ITALIC)
                .build());
        assertEquals(Typeface.ITALIC, label.getTextStyle().getStyle());
    }

    @Test
    public void buttonsTakeNullTextAndNullListenersAsTheBaseWidgetsDo() {
        // InfoActivity is started with content in its extra, giving a screen that holds both
        // custom buttons.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class)
                .putExtra(InfoActivity.EXTRA_CONTENT, "Hello");
        InfoActivity screen = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();

        CusButton skip = (CusButton) screen.findViewById(R.id.btn_skip);
        // A null text must read back as an empty string, and a click after setting a null listener
        // must not throw.
        skip.setText(null);
        assertEquals("", skip.getText().toString());
        skip.setOnClickListener(null);
        skip.performClick();

        CusImageButton agree = (CusImageButton) screen.findViewById(R.id.btn_agree);
        agree.setOnClickListener(null);
        agree.performClick();
        // A second after the agree click with a null listener, the screen has not closed and the
        // button is still enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(screen.isFinishing());
        assertTrue(agree.isEnabled());
    }

    /** The colour drawn at the middle of the button's image. */
    private static int imageMiddle(ImageRadioButton button) {
        // Exact 200 by 100 measure specs fix the size. The view is laid out at that size and drawn
        // into a bitmap of the same size, and the pixel at its centre is returned.
        button.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 200, 100);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));
        return bitmap.getPixel(100, 50);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSegmentImageIsTintedWithTheLayoutTextColour() {
        // Only a red text colour is given. A centre pixel with strong red and almost no green
        // shows that the unselected image was tinted with it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageRadioButton button = new ImageRadioButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textColor, "#FFFF0000")
                .build());
        button.setUnselectedImage(R.drawable.bg_2);
        int middle = imageMiddle(button);
        assertTrue("red tint, drawn " + Integer.toHexString(middle),
                Color.red(middle) > 100 && Color.green(middle) < 10);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCheckedSegmentKeepsItsSelectedImageWhilePressed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageRadioButton button = new ImageRadioButton(activity);
        // Near-white colours leave the images' own colours.
        button.setTextColor(new ColorStateList(
                new int[][] {{android.R.attr.state_pressed}, {android.R.attr.state_checked}, {}},
                new int[] {0xFFFFFFFD, 0xFFFFFFFE, 0xFFFFFFFF}));
        button.setUnselectedImage(R.drawable.bg_2);
        button.setSelectedImage(R.drawable.bg_1);

        // The button is checked and pressed together. A ColorStateList uses the first entry whose
        // states match, so the pressed colour applies, and the test requires that the selected
        // image is still the one drawn.
        button.setChecked(true);
        button.setPressed(true);
        int middle = imageMiddle(button);
        // bg_1 is pink, bg_2 green.
        assertTrue("the selected image, drawn " + Integer.toHexString(middle), Color.red(middle) > Color.green(middle));
    }
}
