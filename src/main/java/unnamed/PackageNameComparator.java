/*
 * Orders PackageInfo objects by packageName with String.compareTo, which is case-sensitive and
 * lexicographic; arguments that are not PackageInfo fail the cast.
 */
package unnamed;

import android.content.pm.PackageInfo;

import java.util.Comparator;

final class PackageNameComparator implements Comparator
{
	@Override
	public int compare(Object a, Object b) {
		return comparePackageNames((PackageInfo) a, (PackageInfo) b);
	}

	public int comparePackageNames(PackageInfo p1, PackageInfo p2)
	{
		return p1.packageName.compareTo(p2.packageName);
	}
}
