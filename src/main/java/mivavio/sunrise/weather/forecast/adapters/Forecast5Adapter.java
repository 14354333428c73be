/*
 * Declares an empty class with no fields or methods.
 */
package mivavio.sunrise.weather.forecast.adapters;

public class Forecast5Adapter {
}
