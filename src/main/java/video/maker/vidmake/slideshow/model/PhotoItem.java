/*
 * Pairs an image path with an int key; equality and hash use only the key, so two items with
 * different paths but the same key count as equal.
 */
package video.maker.vidmake.slideshow.model;

public class PhotoItem
{

	private int key;
	private String path;

	public PhotoItem(int id, String path)
	{
		key = id;
		this.path = path;
	}

	public String getPath()
	{
		return path;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if ((obj instanceof PhotoItem) == false)
			return false;
		return key == ((PhotoItem) obj).key;
	}

	@Override
	public int hashCode()
	{
		return key;
	}

}
