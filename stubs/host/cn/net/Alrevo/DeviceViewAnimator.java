package cn.net.Alrevo;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host stand-in fix: Robolectric's own ViewAnimator shadow divides by the child count, so an empty
 * advert flipper throws where a device does nothing. This shadow lets the framework's code run.
 */
@Implements(ViewAnimator.class)
public class DeviceViewAnimator extends ShadowViewGroup {
}
