/*
 * Builds DirectionalViewPager.SavedState objects from a parcel with a class loader, and arrays of
 * them, for restoring a parcelable state.
 */
package app.ui.listeners2;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

import com.norbeza.zhoumo.widget.DirectionalViewPager;

/**
 * Creates DirectionalViewPager saved states; a parcel that cannot be read yields null.
 */
public final class DirectionalSavedStateCreator implements
    ParcelableCompatCreatorCallbacks<DirectionalViewPager.SavedState> {
  public DirectionalSavedStateCreator() {
  }

  @Override
  public DirectionalViewPager.SavedState createFromParcel(Parcel in, ClassLoader loader) {
    // Catches every Exception, not only parcel errors, and doesn't log the cause.
    try {
      return new DirectionalViewPager.SavedState(in, loader);
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public DirectionalViewPager.SavedState[] newArray(int size) {
    return new DirectionalViewPager.SavedState[size];
  }
}
