/*
 * Declares DataBindingInfo, a public class with no members.
 */
package apply2.demo04;

public class DataBindingInfo {

}
