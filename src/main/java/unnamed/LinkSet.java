package unnamed;

import com.melmevel.database.b6.greendao.TiTextDB;
import com.melmevel.database.b6.service.TiTextDBService;

import java.util.ArrayList;

/** The ti-texts of a study, which its values may link to. */
public class LinkSet extends ArrayList<Link> {

	public LinkSet(TimeStudy study) {
		for (TiTextDB text : study.getRecord().getTiTexts()) {
			add(new Link(text));
		}
	}

	/** A new, empty ti-text of the study. */
	public Link createLink(TimeStudy study) {
		long id = TiTextDBService.getInstance().create(study.getRecord());
		return new Link(TiTextDBService.getInstance().get(id));
	}
}
