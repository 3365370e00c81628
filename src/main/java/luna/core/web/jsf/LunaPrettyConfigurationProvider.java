/*
 * Builds the PrettyFaces configuration from WebEnv's URL-to-view map, with one URL mapping for
 * each entry. Each mapping uses the URL as its pattern, the view path as its view id, and an id
 * made from the URL.
 */
package luna.core.web.jsf;

import java.util.Map;

import javax.servlet.ServletContext;

import luna.util.WebEnv;

import com.ocpsoft.pretty.faces.config.PrettyConfig;
import com.ocpsoft.pretty.faces.config.PrettyConfigBuilder;
import com.ocpsoft.pretty.faces.config.mapping.UrlMapping;
import com.ocpsoft.pretty.faces.spi.ConfigurationProvider;

/**
 * PrettyFaces的URL映射: /&lt;folder&gt;/&lt;page&gt;.htm 对应 /WEB-INF/site/&lt;folder&gt;/&lt;page&gt;.xhtml (由WebEnv扫描得到)
 */
public class LunaPrettyConfigurationProvider implements ConfigurationProvider {

	@Override
	public PrettyConfig loadConfiguration(ServletContext servletContext) {
		PrettyConfigBuilder builder = new PrettyConfigBuilder();
		for (Map.Entry<String, String> en : WebEnv.SINGLETON.getUrl2XhtmlMap4PrettyFaces().entrySet()) {
			UrlMapping mapping = new UrlMapping();
			// Every character that is not an ASCII letter or digit becomes an underscore. For
			// example, "/a/b.htm" gives the id "_a_b_htm".
			mapping.setId(en.getKey().replaceAll("[^A-Za-z0-9]", "_"));
			mapping.setPattern(en.getKey());
			mapping.setViewId(en.getValue());
			builder.addMapping(mapping);
		}
		return builder.build();
	}
}
