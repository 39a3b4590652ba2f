package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlRewriterTest {

    @Test
    public void mappedTemplatePageIsRewrittenOthersStay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File conf = new File(app.getFilesDir(), "urlmapping.conf");
        try (FileWriter w = new FileWriter(conf)) {
            w.write("# comment\n/gift.html = gift/list.html\n");
        }
        UrlRewriter rewriter = new UrlRewriter(app, conf.getPath());
        String base = PageNavigator.getHtmlUrl(app);

        assertEquals(base + "/gift/list.html?tabIndex=1", rewriter.mapUrl(base + "/gift.html?tabIndex=1"));
        assertEquals(base + "/rank.html", rewriter.mapUrl(base + "/rank.html"));
        assertEquals("http://example.invalid/gift.html", rewriter.mapUrl("http://example.invalid/gift.html"));
    }
}
