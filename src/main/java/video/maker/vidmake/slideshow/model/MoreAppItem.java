package video.maker.vidmake.slideshow.model;

/**
 * One entry of the more-apps list. Gson fills the fields by name from the config's JSON keys
 * ("app_name", "image_url", "url") and writes them back the same way.
 */
public class MoreAppItem {

	private String app_name;
	private String image_url;
	private String url;

	public String getAppName() {
		return app_name;
	}

	public String getImageUrl() {
		return image_url;
	}

	public String getUrl() {
		return url;
	}
}
