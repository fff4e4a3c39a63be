package cl.tordelix.passline;

/** The starter module; the services refer to it as a type only. */
public class starter {
}
