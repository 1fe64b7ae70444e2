// Stand-in for the Facebook Android SDK 3 sign-in service: the "log in with Facebook" button.
// A click opens the active session for the user set with Session.setStandInUser (state OPENED,
// reported to the UiLifecycleHelper callbacks); with no user set the opening fails
// (CLOSED_LOGIN_FAILED). A click while the session is open logs out (CLOSED). No login screen is
// shown. The read permissions are not checked: the stand-in grants what is asked.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

import java.util.List;

public class LoginButton extends Button {
	public LoginButton(Context context) {
		super(context);
		iniciar();
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniciar();
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		iniciar();
	}

	private void iniciar() {
		if (getText() == null || getText().length() == 0) {
			setText("Entrar con Facebook");
		}
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Session session = Session.getActiveSession();
				if (session != null && session.isOpened()) {
					session.closeAndClearTokenInformation();
				} else {
					Session.openStandInSession();
				}
			}
		});
	}

	/** Accepted and not checked: the stand-in login grants whatever is asked. */
	public void setReadPermissions(List<String> permissions) {
	}
}
