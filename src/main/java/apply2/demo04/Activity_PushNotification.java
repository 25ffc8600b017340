/*
 * Shows a push-notification message full-screen in a title-less window. It reads the "message"
 * extra from the starting intent and uses a single TextView as the whole content view.
 */
package apply2.demo04;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class Activity_PushNotification extends Activity {
	
	private TextView text;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String message = this.getIntent().getStringExtra("message");

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		text = new TextView(this);
		text.setText(message);
		
		
		setContentView(text);
		

	}


}
