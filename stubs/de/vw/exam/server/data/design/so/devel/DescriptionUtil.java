/* Stand-in for the EXAM server's DescriptionUtil: the descriptions of a DocSO with model links rendered as names. */
package de.vw.exam.server.data.design.so.devel;

import de.vw.exam.server.data.design.so.doc.DocSO;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DescriptionUtil {

	/** A model link: @xmlId@. */
	private static final Pattern LINK = Pattern.compile("@(\\d+)@");

	private DescriptionUtil() {
	}

	public static String getDescription(DocSO docSO, NameFetcher nameFetcher) {
		return resolveLinks(docSO == null ? null : docSO.getDescription(), nameFetcher);
	}

	public static String getBeschreibung(DocSO docSO, NameFetcher nameFetcher) {
		return resolveLinks(docSO == null ? null : docSO.getBeschreibung(), nameFetcher);
	}

	/** Replaces every link by the linked element's name (escaped in HTML text); unknown elements keep the link text. */
	private static String resolveLinks(String text, NameFetcher nameFetcher) {
		if (text == null) {
			return "";
		}
		boolean isHtml = text.trim().regionMatches(true, 0, "<html", 0, 5);
		return LINK.matcher(text).replaceAll(link -> {
			String name = nameFetcher.getName(IdUtil.asPO(link.group(1)));
			if (name == null) {
				return Matcher.quoteReplacement(link.group());
			}
			if (isHtml) {
				name = name.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			}
			return Matcher.quoteReplacement(name);
		});
	}
}
