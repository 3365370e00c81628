/*
 * Spring service registered as iPelveVioIntegralLogic that fulfils the integral contract entirely
 * through LogicAbstract's generic operations.
 */
package pelvevio.integral;

import luna.core.logic.LogicAbstract;

import org.springframework.stereotype.Service;

@Service("iPelveVioIntegralLogic")
public class PelveVioIntegralLogic extends LogicAbstract<PelveVioIntegral> implements IPelveVioIntegralLogic {
}
