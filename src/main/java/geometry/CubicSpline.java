/*
 * Builds a natural cubic spline through evenly spaced samples and evaluates it segment by segment.
 */
package geometry;

public class CubicSpline {

  private double[] values, secondDerivatives;

  public CubicSpline(double[] v){

    values = v;

    int n = v.length;

    secondDerivatives = new double[n];
    double[] temp = new double[n];

    // Forward sweep of the tridiagonal system, then back substitution
    for (int i=1; i<n-1; i++){
      // Solves M[i-1] + 4M[i] + M[i+1] = 6(v[i+1]-2v[i]+v[i-1]) for the second derivatives M. M at
      // both ends stays zero.
      secondDerivatives[i] = -1/(4 + secondDerivatives[i-1]);
      temp[i] = (6 * ((v[i+1]-2*v[i]+v[i-1])) -
                temp[i-1]) / (4+secondDerivatives[i-1]);
    }

    for (int i=n-2; i>=0; i--){
      secondDerivatives[i] = secondDerivatives[i]*secondDerivatives[i+1]+temp[i];
    }

  }

  /**
   * As t goes from 0 to 1 the result goes from values[i] to values[i+1]. i must not exceed
   * length-2.
   */
  public double evaluate(int i, double t){

    double d = t*values[i+1] -
               (t-1)*t*((t-2)*secondDerivatives[i]-(t+1)*secondDerivatives[i+1])/6 +
               values[i]-t*values[i];

    return d;

  }

}
