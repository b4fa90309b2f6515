/*
 * Models a photo folder identified by bucket id and name, holding its PhotoItems in insertion
 * order plus a cover path. getPhotos returns the live list, which callers such as the picker
 * fragment modify directly. Two albums are equal only when both fields are set and match; the
 * dateModified setter stores nothing.
 */
package video.maker.vidmake.slideshow.model;

import java.util.ArrayList;
import java.util.List;

public class Album {

	private String bucketId;
	private String bucketName;
	private List<PhotoItem> photos = new ArrayList<PhotoItem>();

	private String cover;

	public void addPhoto(int id, String path) {
		photos.add(new PhotoItem(id, path));
	}

	public String getCover() {
		return cover;
	}

	public String getBucketName() {
		return bucketName;
	}

	/**
	 * Builds a new list of paths in the same order as the photos, so changing it does not affect
	 * the album.
	 */
	public List<String> getPhotoPaths() {
		List<String> paths = new ArrayList<String>(photos.size());
		for(PhotoItem photo : photos) {
			paths.add(photo.getPath());
		}
		return paths;
	}

	public List<PhotoItem> getPhotos() {
		return photos;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if ((obj instanceof Album) == false) return false;

		Album newAlbum = (Album) obj;
		// An album with a null id or name equals only itself.
		return (bucketId != null && bucketName != null
			&& newAlbum.bucketId != null && newAlbum.bucketName != null
		) && bucketId.equals(newAlbum.bucketId)
			&& bucketName.equals(newAlbum.bucketName);
	}

	@Override
	public int hashCode() {
		// Calls hashCode on both fields, so bucket id and name must be set before an album is
		// hashed.
		return bucketId.hashCode() * 31 + bucketName.hashCode();
	}

	// Setters

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setDateModified(long dateModified) {
		// The date is not stored
	}

	public void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}
}
