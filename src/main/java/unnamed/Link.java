package unnamed;

import com.melmevel.database.b6.greendao.TiTextDB;
import com.melmevel.database.b6.service.TiTextDBService;

import java.util.HashMap;

/** A ti-text of a study. */
public class Link {
	private final TiTextDB text;

	public Link(TiTextDB text) {
		this.text = text;
	}

	/** Takes over the name, text and data of a ti-text of another study. */
	public void copyFrom(Link other, HashMap<ClockRef, ClockRef> timerMap) {
		text.setName(other.text.getName());
		text.setText(other.text.getText());
		text.setAlphaCode(other.text.getAlphaCode());
		text.setUserData(other.text.getUserData());
		text.setEnvironment(other.text.getEnvironment());
		TiTextDBService.getInstance().update(text);
	}
}
