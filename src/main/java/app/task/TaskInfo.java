/*
 * Mutable record for a tracked task: its id, url, local path, paused flag and an integer status
 * drawn from four constants.
 */
package app.task;

public class TaskInfo {

	public int id;
    public String url;
    public String path;
	public boolean paused;
	public int status;

	/**
	 * Status codes run from 0 to 3; the constructor and setStatus store any value without checking
	 * it.
	 */
	public static final int STATUS_PENDING = 0;
	public static final int STATUS_RUNNING = 1;
	public static final int STATUS_DONE = 2;
	public static final int STATUS_FAILED = 3;


	public TaskInfo(int id, String url, String path, int status) {
		this.id = id;
		this.url = url;
		this.path = path;
		this.status = status;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public boolean isPaused() {
		return paused;
	}

	public int getStatus() {
		return status;
	}

	public String getPath() {
		return path;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Accepts exactly the range of the four constants, for example 2 is valid while -1 and 4 are
	 * not.
	 */
	public static boolean isValidStatus(int status) {
		return 0<=status && status <=3;
	}
}
