package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The aapt-built apk is what Robolectric reads: a layout of res/ inflates and its views carry the R.java ids. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcePipelineTest {

    @Test
    public void layoutFromResInflatesWithCheckedInIds() {
        Application app = RuntimeEnvironment.getApplication();
        View view = LayoutInflater.from(app).inflate(com.bravoza.libs.xlistview.R.layout.null_data_tips, null);
        TextView subject = (TextView) view.findViewById(com.bravoza.libs.xlistview.R.id.tip_subject);
        assertNotNull(subject);
        assertEquals(app.getString(R.string.no_data_try_again), subject.getText().toString());
        assertNotNull(view.findViewById(R.id.id_ly_null_view));
    }
}
