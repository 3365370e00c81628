/*
 * Binds the interest-each-plan, capital-at-the-end logic of CalculatorPlanInterestBase to the
 * MONTH_INTEREST type.
 */
package cylavan.core.borrowing.calculator;

import org.springframework.stereotype.Service;

@Service
public class CalculatorMonthInterest extends CalculatorPlanInterestBase {

    @Override
    public InterestCalculationType getCalculationType() { return InterestCalculationType.MONTH_INTEREST; }

}
