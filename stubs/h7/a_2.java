package h7;

/**
 * Stand-in for the ICP client SDK's configuration parameters (not served). Provision and SignOn
 * only hold it as a field type, so it has no members.
 */
public class a_2 {
}
