/*
 * Shows a popup of quick-action rows next to an anchor view or a touch point. addItem collects
 * entries. show runs preShow, measures the inflated layout, places the popup above or below its
 * target, aims one of two arrows at the target's x, picks an enter animation, inflates one row per
 * item, then shows the window. Rows added with wrapping, the default, dismiss the popup after
 * their own listener.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmelio.android.virtuebiblefe.R;

import java.util.ArrayList;

public class QuickActionPopup extends CustomPopupWindow {
    private final Context context;
    private ViewGroup tracksContainer;
    private final ImageView arrowUp;
    private final ImageView arrowDown;
    private final View contentRoot;

    /**
     * Animation style: 1 grows from the left, 2 from the right, 3 from the center,
     * 4 picks one from the arrow position.
     */
    private int animationStyle;

    private boolean animate;
    private final Animation trackAnimation;
    /**
     * Rows are built from these items only inside show, so an item added after show appears at the
     * next show.
     */
    private ArrayList items = new ArrayList();
    private TextView titleView;

    public QuickActionPopup(View anchor) {
        super(anchor);
        context = anchor.getContext();
        LayoutInflater inflater = LayoutInflater.from(this.context);

        this.contentRoot = (ViewGroup) inflater.inflate(R.layout.quickaction, null);
        this.titleView = (TextView) this.contentRoot.findViewById(R.id.title);
        this.arrowDown = (ImageView) this.contentRoot.findViewById(R.id.arrow_down);
        this.arrowUp = (ImageView) this.contentRoot.findViewById(R.id.arrow_up);

        setContentView(this.contentRoot);

        this.trackAnimation = AnimationUtils.loadAnimation(anchor.getContext(), R.anim.rail);
        this.trackAnimation.setInterpolator(new TrackInterpolator(this));

        this.tracksContainer = (ViewGroup) this.contentRoot.findViewById(R.id.tracks);

        this.animationStyle = 4;
        this.animate = true;
    }

    /**
     * A null icon or text hides that view with GONE; a null listener leaves the row without a
     * click handler.
     */
    private View createItemView(String text, Drawable icon,
                                View.OnClickListener clickListener) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        LinearLayout container = (LinearLayout) inflater.inflate(
                R.layout.quickaction_item, null);
        ImageView img = (ImageView) container.findViewById(R.id.icon);
        TextView title = (TextView) container.findViewById(R.id.title);
        if (icon != null) {
            img.setImageDrawable(icon);
        } else {
            img.setVisibility(View.GONE);
        }
        if (text != null) {
            title.setText(text);
        } else {
            title.setVisibility(View.GONE);
        }
        if (clickListener != null) {
            container.setOnClickListener(clickListener);
        }
        return container;

    }

    /**
     * Any id other than R.id.arrow_up selects the down arrow; the chosen arrow is shown and the
     * other is hidden.
     */
    private void positionArrow(int whichArrow, int requestedX) {
        final View arrow = (whichArrow == R.id.arrow_up) ? this.arrowUp
                : this.arrowDown;
        final View hideArrow = (whichArrow == R.id.arrow_up) ? this.arrowDown
                : this.arrowUp;
        final int arrowWidth = this.arrowUp.getMeasuredWidth();
        arrow.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
        // Centers the arrow on requestedX: x 200 with a 30 px wide arrow gives a left margin of
        // 185. The width is 0 until the root has been measured.
        param.leftMargin = requestedX - arrowWidth / 2;
        hideArrow.setVisibility(View.INVISIBLE);
    }

    private void applyAnimationStyle(int screenWidth, int requestedX,
                                     boolean onTop) {
        int arrowPos = requestedX - this.arrowUp.getMeasuredWidth() / 2;
        // onTop picks the PopUp variants, otherwise the PopDown ones; a style outside 1 to 4 sets
        // nothing and keeps the window's previous animation.
        switch (this.animationStyle) {
            case 1: // grow from left
                this.popupWindow
                        .setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left
                                : R.style.Animations_PopDownMenu_Left);
                break;
            case 2: // grow from right
                this.popupWindow
                        .setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right
                                : R.style.Animations_PopDownMenu_Right);
                break;
            case 3: // grow from center
                this.popupWindow
                        .setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center
                                : R.style.Animations_PopDownMenu_Center);
                break;
            case 4: // chosen from the arrow position
                // Quarters of the screen: with screenWidth 480, arrowPos up to 120 grows from the
                // left, 121 to 359 from the center, and 360 or more from the right.
                if (arrowPos <= screenWidth / 4) {
                    this.popupWindow
                            .setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left
                                    : R.style.Animations_PopDownMenu_Left);
                } else if (arrowPos > screenWidth / 4
                        && arrowPos < screenWidth / 4 * 3) {
                    this.popupWindow
                            .setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center
                                    : R.style.Animations_PopDownMenu_Center);
                } else {
                    this.popupWindow
                            .setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right
                                    : R.style.Animations_PopDownMenu_Right);
                }
                break;
        }
    }

    /**
     * Rows are inserted from child index 1 in item order, so the container needs at least one
     * child already, and that child stays first. Earlier rows are not removed, so each show call
     * adds a full new set.
     */
    private void addItemViews() {
        int toAddPos = 1;
        int len = items.size();
        for (int i = 0; i < len; i++) {
            final QuickActionItem item = (QuickActionItem) items.get(i);
            View itemView = createItemView(item.getText(), item.getIcon(),
                    item.getOnClickListener());
            itemView.setFocusable(true);
            itemView.setClickable(true);
            this.tracksContainer.addView(itemView, toAddPos++);
        }
    }

    /**
     * requestedX and requestedY are screen coordinates used only when fromTouchPoint is true;
     * otherwise the anchor's bounds decide the position and x becomes the anchor's center.
     */
    public void show(int requestedX, int requestedY, boolean fromTouchPoint) {
        preShow();

        int[] location = new int[2];

        this.anchor.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + this.anchor.getWidth(), location[1] + this.anchor.getHeight());

        this.contentRoot.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        this.contentRoot.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootWidth = this.contentRoot.getMeasuredWidth();
        int rootHeight = this.contentRoot.getMeasuredHeight();

        // With a 480 px wide screen and a 300 px wide root, xPos is 90: the popup is centered on
        // the screen whatever requestedX is, and only the arrow follows requestedX.
        int screenWidth = this.windowManager.getDefaultDisplay().getWidth();

        // height spacing for the popup and its touch point below
        int slop = ViewConfiguration.get(this.context)
                .getScaledTouchSlop();

        // compute x pos
        int xPos = (screenWidth - rootWidth) / 2;
        boolean onTop = true;
        int yPos = 0;
        if (fromTouchPoint) {
            yPos = requestedY - rootHeight;
        } else {
            yPos = anchorRect.top - rootHeight;
        }
        if (fromTouchPoint) {
            // tweeking offset
            int from_top = yPos - anchorRect.top - slop;
            int default_to_bottom = anchorRect.bottom
                    - (yPos + rootHeight + slop);
            // Example: anchor top 100, bottom 800, root height 200, slop 16 and requestedY 250
            // give yPos 50, from_top -66 and default_to_bottom 534, so the popup moves below the
            // touch point to y 266 with onTop false. If both values are negative, the popup is
            // pinned at the anchor's top; a non-negative from_top just lifts it by slop.
            if (from_top < 0 && default_to_bottom < 0) {
                yPos = anchorRect.top;
                onTop = true;
            } else if (from_top < 0) {
                yPos = requestedY + slop;
                onTop = false;
            } else {
                yPos -= slop;
            }
        } else {
            // If the root is taller than the space above the anchor, for example height 200 with
            // anchor top 50, the popup goes at the anchor's bottom with onTop false.
            if (rootHeight > anchorRect.top) {
                yPos = anchorRect.bottom;
                onTop = false;
            } else {
                onTop = true;
            }
        }
        if (!fromTouchPoint) {
            requestedX = anchorRect.centerX();
        }

        // Arrow and animation style are set before showAtLocation because a PopupWindow's
        // animation style applies only from its next show.
        positionArrow((onTop) ? R.id.arrow_down : R.id.arrow_up, requestedX);
        applyAnimationStyle(screenWidth, requestedX, onTop);
        addItemViews();

        this.popupWindow.showAtLocation(this.anchor, Gravity.NO_GRAVITY,
                xPos, yPos);

        if (this.animate)
            this.tracksContainer.startAnimation(this.trackAnimation);
    }

    public void addItem(QuickActionItem item) {
        addItem(item, true);
    }

    /**
     * Null items are ignored. Wrapping replaces the item's own listener, so adding one item twice
     * wraps it twice and a tap dismisses twice; with wrapping every row is clickable even if the
     * item had no listener.
     */
    public void addItem(QuickActionItem item, boolean wrapOnClickListener) {
        if (item != null) {
            if (wrapOnClickListener)
                item.setOnClickListener(new ItemClickListener(this, item.getOnClickListener()));
            this.items.add(item);
        }

    }

    public void setTitle(String title) {
        titleView.setText(title);
        int vis = (TextUtils.isEmpty(title)) ? View.GONE : View.VISIBLE;
        titleView.setVisibility(vis);
    }
}
