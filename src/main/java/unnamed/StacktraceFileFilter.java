/*
 * A filename filter that accepts only names ending in .stacktrace. Neither the directory nor the
 * stored reporter affects the test.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class StacktraceFileFilter implements FilenameFilter
{
    final StatsReporter reporter;
    
    StacktraceFileFilter(final StatsReporter reporter) {
        this.reporter = reporter;
    }
    
    @Override
    public boolean accept(final File dir, final String name) {
        return name.endsWith(".stacktrace");
    }
}
