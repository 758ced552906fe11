/*
 * Adapts a View.OnClickListener into a ClickableSpan: the one onClick(View) method satisfies both
 * types and hands the tapped widget to the wrapped listener.
 */
package app.setup2;

import android.text.style.ClickableSpan;
import android.view.View;

public class ClickListenerSpan extends ClickableSpan implements View.OnClickListener {
	private final View.OnClickListener listener;

	public ClickListenerSpan(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View widget) {
        listener.onClick(widget);
	}
}
