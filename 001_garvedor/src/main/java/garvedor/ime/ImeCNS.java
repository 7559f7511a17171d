package garvedor.ime;

/**
 * CNS codes are typed as hexadecimal like EUC ones; the server reads eight digits, plane first
 * ("00014463").
 */
public class ImeCNS extends ImeEUC
{
}
