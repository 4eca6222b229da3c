/*
 * Builds Android view animations: fades, slides of one parent width or height, a cross-fade that
 * fades a view in, holds it and fades it out, and a two-stage flip that moves a ViewAnimator to
 * its next child. The factory methods return new Animation objects set up with a duration, an
 * offset and an interpolator. The helper methods start those animations on views and attach
 * listeners that change visibility at the start and end. Every method that takes an Interpolator
 * falls back to a new AccelerateInterpolator when it is null. fadeIn, fadeOut, crossFade and the
 * two-argument animateNext all run for DEFAULT_DURATION.
 */
package app.ui.listeners2;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ViewAnimator;

public class PageAnimations {

	/**
	 * Milliseconds per phase; a flip driven with it takes 1000 ms in total, because the
	 * in-rotation waits for the out-rotation to end.
	 */
	public static final int DEFAULT_DURATION = 500;

	/**
	 * Alpha goes from opaque to transparent, accelerating so most of the drop comes late;
	 * startOffset delays the start, e.g. offset 700 with duration 500 finishes at 1200 ms.
	 */
	public static Animation createFadeOut(long duration, long startOffset) {
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setStartOffset(startOffset);
		animation.setDuration(duration);
		return animation;
	}

	/**
	 * Alpha 0 to 1 with deceleration, so most of the change happens early in the duration.
	 */
	public static Animation createFadeIn(long duration, long startOffset) {
		final Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setDuration(duration);
		animation.setStartOffset(startOffset);

		return animation;
	}

	/**
	 * X runs from -1.0 to 0 times the parent's width, so in a 1080 px wide parent the view starts
	 * at -1080 px and ends at its own position; Y does not move.
	 */
	public static Animation createSlideInFromLeft(long duration, Interpolator interpolator) {
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f
		);
		inFromLeft.setDuration(duration);
		inFromLeft.setInterpolator(interpolator != null ? interpolator : new AccelerateInterpolator());
		return inFromLeft;
	}

	/**
	 * Same as the left slide, but X starts at +1.0 parent widths, past the right edge.
	 */
	public static Animation createSlideInFromRight(long duration, Interpolator interpolator) {
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f
		);
		inFromRight.setDuration(duration);
		inFromRight.setInterpolator(interpolator != null ? interpolator : new AccelerateInterpolator());
		return inFromRight;
	}

	/**
	 * Y runs from -1.0 parent heights to 0, so the view enters from above; X is fixed.
	 */
	public static Animation createSlideInFromTop(long duration, Interpolator interpolator) {
		Animation inFromTop = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f
		);
		inFromTop.setDuration(duration);
		inFromTop.setInterpolator(interpolator != null ? interpolator : new AccelerateInterpolator());
		return inFromTop;
	}

	/**
	 * X goes from 0 to -1.0 parent widths, ending one full parent width to the left.
	 */
	public static Animation createSlideOutToLeft(long duration, Interpolator interpolator) {
		Animation outToLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f
		);
		outToLeft.setDuration(duration);
		outToLeft.setInterpolator(interpolator != null ? interpolator : new AccelerateInterpolator());
		return outToLeft;
	}

	/**
	 * X goes from 0 to +1.0 parent widths.
	 */
	public static Animation createSlideOutToRight(long duration, Interpolator interpolator) {
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f
		);
		outtoRight.setDuration(duration);
		outtoRight.setInterpolator(interpolator != null ? interpolator : new AccelerateInterpolator());
		return outtoRight;
	}

	/**
	 * Y goes from 0 to -1.0 parent heights, so the view leaves past the top of its parent.
	 */
	public static Animation createSlideOutToTop(long duration, Interpolator interpolator) {
		Animation outtoTop = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f
		);
		outtoTop.setDuration(duration);
		outtoTop.setInterpolator(interpolator != null ? interpolator : new AccelerateInterpolator());
		return outtoTop;
	}

	/**
	 * The fade-out's offset is duration + delay, so it starts only after the fade-in has finished
	 * and the view has stayed opaque for delay ms; with duration 500 and delay 200 the view fades
	 * in over 0 to 500 ms, holds until 700 ms and is transparent at 1200 ms.
	 */
	public static Animation[] createCrossFade(long duration, long delay) {
		return new Animation[]{
				createFadeIn(duration, 0),
				createFadeOut(duration, duration + delay)
		};
	}

	/**
	 * Both rotations pivot on the centre of outView, so outView must already be laid out; before
	 * layout its width and height are 0 and the pivot falls on its corner. Each half is wrapped in
	 * its own AnimationSet, so ViewAnimator can take it as a single out or in animation.
	 */
	public static Animation[] createFlipAnimations(View outView, View inView, Direction direction, long duration, Interpolator interpolator) {
		final float centerX = outView.getWidth() / 2.0f;
		final float centerY = outView.getHeight() / 2.0f;

		// Create a new rotation with the supplied parameters
		AnimationSet outSet = new AnimationSet(true);
		final FlipAnimation rotationOut = new FlipAnimation(direction.getPivotY(),
				direction.getStartRotation(), centerX, centerY, 0.65f, FlipAnimation.ScaleMode.SCALE_DOWN);
		rotationOut.setDuration(duration);
		// fillAfter keeps the rotated end state after the rotation finishes, instead of letting
		// the view revert to its unrotated pose.
		rotationOut.setFillAfter(true);
		rotationOut.setInterpolator(interpolator != null ? interpolator : new AccelerateInterpolator());
		// vertical directions use axis 0, horizontal ones axis 1
		if (direction == Direction.BOTTOM_TOP || direction == Direction.TOP_BOTTOM) {
			rotationOut.setRotationAxis(0);
		} else {
			rotationOut.setRotationAxis(1);
		}
		outSet.addAnimation(rotationOut);

		AnimationSet inSet = new AnimationSet(true);
		final FlipAnimation rotationIn = new FlipAnimation(direction.getEndRotation(), direction.getPivotX(), centerX, centerY, 0.65f, FlipAnimation.ScaleMode.SCALE_UP);
		rotationIn.setDuration(duration);
		rotationIn.setFillAfter(true);
		rotationIn.setInterpolator(interpolator != null ? interpolator : new AccelerateInterpolator());
		// ViewAnimator starts the out and in animations together when it switches children; this
		// offset makes the incoming rotation wait until the outgoing one has ended, so the two
		// views do not turn at once.
		rotationIn.setStartOffset(duration);
		if (direction == Direction.BOTTOM_TOP || direction == Direction.TOP_BOTTOM) {
			rotationIn.setRotationAxis(0);
		} else {
			rotationIn.setRotationAxis(1);
		}
		inSet.addAnimation(rotationIn);

		// animateNext passes index 0 to setOutAnimation and index 1 to setInAnimation.
		return new Animation[]{outSet, inSet};
	}

	/**
	 * Shows the next child of the animator with a flip animation.
	 */
	public static void animateNext(ViewAnimator viewAnimator, Direction direction, long duration) {
        final View visibleView = viewAnimator.getCurrentView();
        final int visibleIndex = viewAnimator.getDisplayedChild();
        // Wraps past the last child back to 0; with 3 children, child 2 advances to child 0.
        final int nextIndex = (visibleIndex + 1) % viewAnimator.getChildCount();

		final View nextView = viewAnimator.getChildAt(nextIndex);

        // A wrap-around moves backward through the children, so the flip turns the other way; with
        // 3 children, going from 2 to 0 uses the opposite direction.
        if(nextIndex < visibleIndex) {
            direction = direction.opposite();
        }
		final Animation[] animations = createFlipAnimations(visibleView, nextView, direction, duration, null);
        viewAnimator.setOutAnimation(animations[0]);
        viewAnimator.setInAnimation(animations[1]);

		// showNext runs the two animations set just above on the outgoing and the incoming child.
		viewAnimator.showNext();
	}

    public static Animation createFadeOutWithListener(long duration, View view) {
        // Runs for DEFAULT_DURATION with no offset; the listener makes the view VISIBLE when the
        // fade starts and GONE when it ends, so the view leaves the layout once it has faded.
        Animation animation = createFadeOut(PageAnimations.DEFAULT_DURATION, 0);
        animation.setAnimationListener(new HideOnEndListener(view));
        return animation;
    }

    public static Animation createFadeInWithListener(long duration, View view) {
        // The attached listener sets the view GONE when the fade starts and VISIBLE when it ends.
        Animation animation = createFadeIn(PageAnimations.DEFAULT_DURATION, 0);
        animation.setAnimationListener(new ShowOnEndListener(view));
        return animation;
    }

    public static void crossFade(View view, long delay) {
        if (view == null) return;
        // The view is made visible before the fade-in so there is something to draw; the set's
        // listener hides it again after the fade-out.
        view.setVisibility(View.VISIBLE);
        // Both alpha animations go into one set, so a single listener sees the end of the whole
        // sequence rather than the end of the fade-in alone.
        AnimationSet animationSet = new AnimationSet(true);
        Animation[] animations = createCrossFade(PageAnimations.DEFAULT_DURATION, delay);
        animationSet.addAnimation(animations[0]);
        animationSet.addAnimation(animations[1]);
        animationSet.setAnimationListener(new HideOnEndSetListener(view));
        view.startAnimation(animationSet);
    }

    public static void animateNext(ViewAnimator viewAnimator, Direction direction) {
        animateNext(viewAnimator, direction, DEFAULT_DURATION);
    }

	public static void fadeIn(View view) {
        if (view == null) return;
        view.startAnimation(createFadeInWithListener(PageAnimations.DEFAULT_DURATION, view));
    }

	public static void fadeOut(View view) {
        if (view == null) return;
        view.startAnimation(createFadeOutWithListener(PageAnimations.DEFAULT_DURATION, view));
    }

	/**
	 * Flip direction; opposite() swaps the two horizontal values with each other and the two
	 * vertical values with each other, and each pair returns rotation angles of opposite sign.
	 */
	public enum Direction {
        LEFT_RIGHT, RIGHT_LEFT, TOP_BOTTOM, BOTTOM_TOP;

        public float getStartRotation() {
            switch (this) {
                case LEFT_RIGHT:
                case TOP_BOTTOM:
                    return 90;
                case RIGHT_LEFT:
                case BOTTOM_TOP:
                    return -90;
            }

            // Every constant returns inside the switch; this return only satisfies the compiler.
            return 0;
        }

        public float getEndRotation() {
            switch (this) {
                case LEFT_RIGHT:
                case TOP_BOTTOM:
                    return -90;
                case RIGHT_LEFT:
                case BOTTOM_TOP:
                    return 90;
            }

            return 0;
        }

        /**
         * Both pivot getters return 0 for every direction.
         */
        public float getPivotX() {
            return 0;
        }

        public float getPivotY() {
            return 0;
        }

        public Direction opposite() {
            switch (this) {
                case LEFT_RIGHT:
                    return RIGHT_LEFT;
                case TOP_BOTTOM:
                    return BOTTOM_TOP;
                case RIGHT_LEFT:
                    return LEFT_RIGHT;
                case BOTTOM_TOP:
                    return TOP_BOTTOM;

            }

            return null;
        }
    }
}
