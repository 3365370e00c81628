/*
 * Empty abstract parent from which the concrete bonus handlers implement the contract.
 */
package cylavan.core.user.service.bonus.handler;

public abstract class ServiceBonusHandlerBase implements IServiceBonusHandler {

}
