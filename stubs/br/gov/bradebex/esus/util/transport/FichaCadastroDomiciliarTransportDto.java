package br.gov.bradebex.esus.util.transport;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/**
 * Stand-in for the transport library's household registration form: the origin uuid of the form,
 * its date, the CNES and INE of its unit and team, and its families, read from JSON by
 * {@link FichaCadastroDomiciliarTransportConverter}.
 */
@Getter
public class FichaCadastroDomiciliarTransportDto {

	private String uuidFichaOrigem;
	private LocalDate dataAtendimento;
	private String cnes;
	private String ine;
	private List<FamiliaTransportDto> familias = new ArrayList<>();

	/**
	 * The date comes as an ISO date, such as 2024-05-02.
	 */
	public void setDataAtendimento(String dataAtendimento) {
		this.dataAtendimento = LocalDate.parse(dataAtendimento);
	}

	/**
	 * One family of the form, by the CPF and CNS of its responsible.
	 */
	@Getter
	public static class FamiliaTransportDto {

		private String cpfResponsavel;
		private String cnsResponsavel;
	}
}
