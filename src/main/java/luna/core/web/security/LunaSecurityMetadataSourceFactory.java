/*
 * A Spring FactoryBean that turns WebEnv's ordered list of {pattern, access} pairs into a URL
 * security metadata source. Each pattern becomes an Ant-style request matcher. Its access string
 * is read as a Spring Security expression.
 */
package luna.core.web.security;

import java.util.Collection;
import java.util.LinkedHashMap;

import luna.util.WebEnv;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.web.access.expression.DefaultWebSecurityExpressionHandler;
import org.springframework.security.web.access.expression.ExpressionBasedFilterInvocationSecurityMetadataSource;
import org.springframework.security.web.access.intercept.FilterInvocationSecurityMetadataSource;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;

/**
 * 把WebEnv的页面权限列表({url pattern, access}, 按顺序)变成Spring Security的URL规则
 */
public class LunaSecurityMetadataSourceFactory implements FactoryBean<FilterInvocationSecurityMetadataSource> {

	@Override
	public FilterInvocationSecurityMetadataSource getObject() {
		// A LinkedHashMap keeps the order of WebEnv's list. This matters because the metadata
		// source checks rules in order and uses the first one that matches, so a broad pattern
		// placed early would hide later ones.
		LinkedHashMap<RequestMatcher, Collection<ConfigAttribute>> rules = new LinkedHashMap<>();
		for (String[] patternAccess : WebEnv.SINGLETON.getPatternAccessMap4SpringSecurity()) {
			// Element 0 is the URL pattern and element 1 is the access expression. A repeated
			// pattern replaces the earlier rule's attributes but keeps its first position.
			rules.put(new AntPathRequestMatcher(patternAccess[0]), SecurityConfig.createList(patternAccess[1]));
		}
		return new ExpressionBasedFilterInvocationSecurityMetadataSource(rules, new DefaultWebSecurityExpressionHandler());
	}

	@Override
	public Class<?> getObjectType() {
		return FilterInvocationSecurityMetadataSource.class;
	}

	@Override
	public boolean isSingleton() {
		// Spring builds the rule set once and shares it.
		return true;
	}
}
