/*
 * Builds three crack-page URLs from baseUrl into slots 0 to 2 of externUrls, each ending with the
 * same query suffix.
 */
package unnamed;

public class CrackUrlProvider extends UrlProvider {

  @Override
  protected void fillCrackUrls(String[] externUrls, String params) {
    externUrls[0] = this.baseUrl + "/collection/crack-1.html" + params;
    externUrls[1] = this.baseUrl + "/collection/crack-2.html" + params;
    externUrls[2] = this.baseUrl + "/collection/crack-3.html" + params;
  }
}
