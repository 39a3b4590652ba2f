package app.velritia.cn.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.JsonUtils;
import unnamed.PageNavigator;

@RunWith(RobolectricTestRunner.class)
public class BrivoViaClientApplicationTest {

    @Test
    public void coldStartRunsAsTheMainProcessAndUnpacksTheBundledTemplates() {
        BrivoViaClientApplication app = (BrivoViaClientApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.isMainProcess());

        BrivoViaClientApplication.runUnzipTemplates(app);

        File html = new File(PageNavigator.getHtmlDir(app));
        assertTrue(new File(html, "gift/list.html").isFile());
        assertTrue(new File(html, "conf/urlmapping.conf").isFile());
        assertEquals("1", JsonUtils.getTemplateVersion(app));
    }
}
