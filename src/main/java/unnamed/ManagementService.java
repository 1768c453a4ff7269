package unnamed;

/** The stored studies, by name, as the study list shows them. */
public class ManagementService {
	private StudienlistElements studies;

	public ManagementService() {
		reload();
	}

	/** Reads the stored studies again. */
	public void reload() {
		studies = TimeStudy.loadAll();
	}

	public StudienlistElements getIndex() {
		return studies;
	}

	public boolean exists(String name) {
		return studies.indexOf(name) >= 0;
	}
}
