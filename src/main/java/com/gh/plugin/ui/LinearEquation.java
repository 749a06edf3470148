/*
 * Holds one row of a linear constraint system: an optional left-hand variable, a constant and a
 * coefficient row in tableau, read as "variable = constant + sum of coefficient times symbol". The
 * add methods write terms into the row while no variable is chosen, so the row reads 0 = constant
 * + terms. setVariable then solves the row for one variable, and toString prints the row in that
 * form.
 */
package com.gh.plugin.ui;

public class LinearEquation implements Constraint.Relation {
    /**
     * Null until setVariable picks the variable the row is solved for.
     */
    public Variable variable = null;
    public float constant = 0;
    public final VariableRow tableau;
    public boolean locked = false;
    public boolean pending;



    public LinearEquation(Solver solver) {
        tableau = new VariableRow(this, solver);
    }

    /**
     * Solves the row for v. A previously chosen variable goes back into the row with coefficient
     * -1, v's coefficient c is taken out, and the constant and all coefficients are divided by -c.
     * Example: 0 = 6 + 2x - 3y solved for y gives c = -3, amount 3, so y = 2 + 0.667x.
     */
    public void setVariable(Variable v) {
        if (variable != null) {
            tableau.add(variable, -1);
            variable = null;
        }

        float amount = -1 * tableau.remove(v, true);
        variable = v;

        if (amount == 1) {
            return;
        }

        constant /= amount;
        // divide every coefficient of the linked row by the same amount
        int current = tableau.head;
        // Walks the row's linked entries from head through next, stopping after size entries or at
        // the -1 end marker.
        for (int i = 0; current != -1 && i < tableau.size; current = tableau.next[current], i++) {
            tableau.values[current] /= amount;
        }
    }

    /**
     * Adds the constraint's "ep" error variable with +1 and its "em" one with -1 at the given
     * strength.
     */
    public LinearEquation addPlusMinusErrors(Constraint r, int strength) {
        tableau.add(r.errorVariable(strength, "ep"), 1);
        tableau.add(r.errorVariable(strength, "em"), -1);
        return this;
    }

    /**
     * Encodes v = v1 + v2 + offset. A negative offset such as -4 stores constant 4 and flips every
     * sign, giving 0 = 4 + v - v1 - v2, that is v = v1 + v2 - 4. A zero offset leaves the constant
     * as it was.
     */
    public LinearEquation addLinearOffset(Variable v, Variable v1, Variable v2, int offset) {
        boolean swap = false;
        if (offset != 0) {
            if (offset < 0) {
                offset *= -1;
                swap = true;
            }
            constant = offset;
        }
        if (!swap) {
            tableau.add(v, -1);
            tableau.add(v1, 1);
            tableau.add(v2, 1);
        } else {
            tableau.add(v, 1);
            tableau.add(v1, -1);
            tableau.add(v2, -1);
        }
        return this;
    }

    /**
     * Encodes result = v1 + w2 * (v2 - w1) and leaves the constant unchanged.
     */
    public LinearEquation addWeighted(Variable result, Variable v1, Variable v2, Variable w1, float w2) {
        tableau.add(result, -1);
        tableau.add(v1, 1);
        tableau.add(v2, w2);
        tableau.add(w1, -w2);
        return this;
    }

    @Override
    public void addSymbol(Variable v) {
        // the coefficient is scaled by the variable's type
        float multiplier = 1;
        // Types 1 to 5 scale the coefficient by 1, 1e3, 1e6, 1e9 and 1e12; any other type keeps 1.
        switch (v.type) {
            case 1:
                multiplier = 1f;
                break;
            case 2:
                multiplier = 1000f;
                break;
            case 3:
                multiplier = 1000000f;
                break;
            case 4:
                multiplier = 1000000000f;
                break;
            case 5:
                multiplier = 1000000000000f;
                break;
        }
        tableau.add(v, multiplier);
    }

    /**
     * Encodes v = v1 - v2 + offset. With offset -4 the signs flip around constant 4: 0 = 4 + v -
     * v1 + v2.
     */
    public LinearEquation addNegatedOffset(Variable v, Variable v1, Variable v2, int offset) {
        boolean swap = false;
        if(offset != 0) {
            if (offset < 0) {
                offset *= -1;
                swap = true;
            }
            this.constant = offset;
        }
        if(!swap) {
            this.tableau.add(v, -1);
            this.tableau.add(v1, 1);
            this.tableau.add(v2, -1);
        } else {
            this.tableau.add(v, 1);
            this.tableau.add(v1, -1);
            this.tableau.add(v2, 1);
        }
        return this;
    }

    /**
     * Encodes (v2 + v) - (result + v1) = 2 * offset; with offset 3 the row reads 0 = -3 + 0.5(v2 +
     * v - result - v1).
     */
    public LinearEquation addHalfAverage(Variable result, Variable v1, Variable v2, Variable v, float offset) {
        final float w2 = 0.5f;
        tableau.add(v2, w2);
        tableau.add(v, w2);
        tableau.add(result, -w2);
        tableau.add(v1, -w2);
        constant = -offset;
        return this;

    }


    @Override
    public String toString() {
        String s = StringHelper.join((variable == null) ? "0" : StringHelper.newBuilder("").append(variable).toString(), " = ");
        // Becomes true once anything follows the "=", so later terms get a spaced " + " or " - "
        // separator, while a first negative term gets only "- ".
        boolean shouldPrefixWithPlus = false;
        if (constant != 0) {
            s = StringHelper.newBuilder(s).append(constant).toString();
            shouldPrefixWithPlus = true;
        }

        final int count = tableau.size;
        for (int i = 0; i < count; i++) {
            Variable variable = tableau.getVariable(i);
            if (variable == null) {
                continue;
            }
            float amount = tableau.valueAt(i);
            if (amount == 0) {
                continue;
            }

            String name = variable.toString();
            if (!shouldPrefixWithPlus) {
                if (amount < 0) {
                    s = StringHelper.newBuilder(s).append("- ").toString();
                    amount *= -1;
                }
            } else {
                s = StringHelper.newBuilder(s).append((amount > 0) ? " + " : " - ").toString();
                if (amount < 0) {
                    amount *= -1;
                }
            }

            // Unit coefficients print the name alone; others print the magnitude, a space, then
            // the name.
            if (amount == 1) {
                s = StringHelper.appendAndBuild(new StringBuilder(), s, name);
            } else {
                s = StringHelper.appendAndBuild(new StringBuilder().append(s).append(amount), " ", name);
            }

            shouldPrefixWithPlus = true;
        }

        // With no constant and no nonzero terms, the right-hand side is written as "0.0".
        if (!shouldPrefixWithPlus) {
            s = StringHelper.join(s, "0.0");
        }

        return s;
    }
}
