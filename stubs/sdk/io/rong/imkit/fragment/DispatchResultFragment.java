package io.rong.imkit.fragment;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;

/**
 * Stand-in for the RongCloud IMKit DispatchResultFragment: a UriFragment that handles messages of
 * its handler and shows a notice bar (colour, icon, text) at the top of its view.
 */
public abstract class DispatchResultFragment extends UriFragment implements Handler.Callback {
    private TextView notice;

    protected void showNotification(int color, int drawableRes, String text) {
        if (!(getView() instanceof ViewGroup)) {
            return;
        }
        if (notice == null || notice.getParent() != getView()) {
            notice = new TextView(getActivity());
            notice.setGravity(Gravity.CENTER);
            notice.setPadding(16, 16, 16, 16);
            ((ViewGroup) getView()).addView(notice, 0);
        }
        notice.setBackgroundColor(color);
        notice.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        notice.setText(text);
        notice.setVisibility(View.VISIBLE);
    }

    protected void showNotification(String text) {
        showNotification(getResources().getColor(R.color.rc_notice_normal), 0, text);
    }

    protected void hiddenNotification() {
        if (notice != null) {
            notice.setVisibility(View.GONE);
        }
    }
}
