/*
 * The Spring service "iPelveVioHelpLogic", which takes all its cached logic from
 * LogicCacheUserBeseAbstract.
 */
package pelvevio.help;

import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.springframework.stereotype.Service;

@Service("iPelveVioHelpLogic")
public class PelveVioHelpLogic
		extends LogicCacheUserBeseAbstract<PelveVioHelp> implements IPelveVioHelpLogic {
}
