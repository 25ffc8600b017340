/*
 * Displays the title passed in the "Title" extra; everything else on the vote explanation screen
 * comes from the layout.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class Activity_Vote_Explanation extends Activity
{
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_explanation);

        Intent intent = getIntent();
        String strTitle = intent.getStringExtra("Title");
        ((TextView)findViewById(R.id.Title)).setText(strTitle);
    }
}
