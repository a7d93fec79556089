-- Tables of the report ETL. Running this file twice is harmless.

CREATE TABLE IF NOT EXISTS tb_dado_rel_processamento (
    co_seq_dado_rel_processamento BIGSERIAL PRIMARY KEY,
    dt_processamento_inicio TIMESTAMP,
    dt_processamento_producao TIMESTAMP,
    dt_processamento_operacionais TIMESTAMP,
    dt_processamento_consolidados TIMESTAMP,
    dt_processamento_conclusao TIMESTAMP,
    dt_marca_reprocessamento TIMESTAMP,
    dt_att_cidadao_pec_etl TIMESTAMP,
    co_dim_tempo_inicio BIGINT,
    co_dim_tempo_final BIGINT,
    no_etapa_interrompida VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dado_rel_proc_erros (
    co_seq_dado_rel_proc_erros BIGSERIAL PRIMARY KEY,
    dt_erro TIMESTAMP,
    ds_stacktrace VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dado_transp (
    co_seq_dado_transp BIGSERIAL PRIMARY KEY,
    tp_dado_transp BIGINT,
    tp_origem_dado_transp BIGINT,
    co_unico_dado_serializado VARCHAR,
    nu_versao_dado_serializado BIGINT,
    im_dado_serializado BYTEA,
    st_validado INTEGER,
    st_cancelado INTEGER
);

CREATE TABLE IF NOT EXISTS tb_relatorio_processamento (
    co_seq_relatorio_processamento BIGSERIAL PRIMARY KEY,
    co_dado_transp BIGINT,
    tp_dado_transp BIGINT,
    st_processamento INTEGER,
    st_reprocessar INTEGER,
    dt_processamento TIMESTAMP,
    ds_mensagem_erro VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_fat_fichas (
    co_dim_tempo BIGINT
);

-- Linked-citizens ODS stages
CREATE TABLE IF NOT EXISTS tb_etl_auxiliar_number (
    co_seq_etl_auxiliar_number BIGSERIAL PRIMARY KEY,
    nu_valor_para_processar BIGINT
);

CREATE TABLE IF NOT EXISTS tb_ods_cidadaos_vinculados (
    co_cidadao BIGINT,
    co_fat_cidadao_pec BIGINT
);

CREATE TABLE IF NOT EXISTS tb_acomp_cidadaos_vinc_pend (
    co_cidadao BIGINT,
    st_processando INTEGER
);

CREATE TABLE IF NOT EXISTS tb_cidadao (
    co_seq_cidadao BIGSERIAL PRIMARY KEY,
    co_raca_cor BIGINT,
    st_faleceu INTEGER,
    st_ativo INTEGER
);

CREATE TABLE IF NOT EXISTS tb_cidadao_vinculacao_equipe (
    co_cidadao BIGINT,
    nu_cnes VARCHAR,
    nu_ine VARCHAR,
    st_saida_cadastro_obito INTEGER,
    st_saida_cadastro_territorio INTEGER
);

CREATE TABLE IF NOT EXISTS tb_unidade_saude (
    co_seq_unidade_saude BIGSERIAL PRIMARY KEY,
    nu_cnes VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_equipe (
    nu_ine VARCHAR,
    co_unidade_saude BIGINT,
    st_ativo INTEGER
);

CREATE TABLE IF NOT EXISTS tb_fat_cidadao_pec (
    co_seq_fat_cidadao_pec BIGSERIAL PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS tb_etl_cidadaos_vinc_status (
    co_seq_etl_cidadaos_vinc_status BIGSERIAL PRIMARY KEY,
    dt_erro TIMESTAMP,
    ds_mensagem_erro VARCHAR
);

-- Dimension lookups for report filters: the static dimensions and the vaccination facts.

CREATE TABLE IF NOT EXISTS tb_dim_aleitamento (
    co_seq_dim_aleitamento BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_cuidador (
    co_seq_dim_cuidador BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_desfecho_visita (
    co_seq_dim_desfecho_visita BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_dose_imunobiologico (
    co_seq_dim_dose_imunobiologico BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_estrategia_vacinacao (
    co_seq_dim_estrategia_vacinacao BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_etnia (
    co_seq_dim_etnia BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_faixa_etaria (
    co_seq_dim_faixa_etaria BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_frequencia_alimentacao (
    co_seq_dim_frequencia_alimentacao BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_identidade_genero (
    co_seq_dim_identidade_genero BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_local_atendimento (
    co_seq_dim_local_atendimento BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_modalidade_ad (
    co_seq_dim_modalidade_ad BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_nacionalidade (
    co_seq_dim_nacionalidade BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_pais (
    co_seq_dim_pais BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_procedencia_origem (
    co_seq_dim_procedencia_origem BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_raca_cor (
    co_seq_dim_raca_cor BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_racionalidade_saude (
    co_seq_dim_racionalidade_saude BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_sexo (
    co_seq_dim_sexo BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_situacao_trabalho (
    co_seq_dim_situacao_trabalho BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_tempo_morador_rua (
    co_seq_dim_tempo_morador_rua BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_tipo_abastecimento_agua (
    co_seq_dim_tipo_abastecimento_agua BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_tipo_acesso_domicilio (
    co_seq_dim_tipo_acesso_domicilio BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_tipo_atendimento (
    co_seq_dim_tipo_atendimento BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_tipo_atividade (
    co_seq_dim_tipo_atividade BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_tipo_condicao_peso (
    co_seq_dim_tipo_condicao_peso BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_tipo_consulta (
    co_seq_dim_tipo_consulta BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_tipo_destino_lixo (
    co_seq_dim_tipo_destino_lixo BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_tipo_domicilio (
    co_seq_dim_tipo_domicilio BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_tipo_elegibilidade (
    co_seq_dim_tipo_elegibilidade BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_tipo_endereco (
    co_seq_dim_tipo_endereco BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_tipo_escoamento_sanitario (
    co_seq_dim_tipo_escoamento_sanitario BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_tipo_escolaridade (
    co_seq_dim_tipo_escolaridade BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_tipo_ficha (
    co_seq_dim_tipo_ficha BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_tipo_glicemia (
    co_seq_dim_tipo_glicemia BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_tipo_imovel (
    co_seq_dim_tipo_imovel BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_tipo_localizacao (
    co_seq_dim_tipo_localizacao BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_tipo_logradouro (
    co_seq_dim_tipo_logradouro BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_tipo_material_parede (
    co_seq_dim_tipo_material_parede BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_tipo_orientacao_sexual (
    co_seq_dim_tipo_orientacao_sexual BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_tipo_origem_energia_eletrica (
    co_seq_dim_tipo_origem_energia_eletrica BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_tipo_parentesco (
    co_seq_dim_tipo_parentesco BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_tipo_posse_terra (
    co_seq_dim_tipo_posse_terra BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_tipo_renda_familiar (
    co_seq_dim_tipo_renda_familiar BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_tipo_saida_cadastro (
    co_seq_dim_tipo_saida_cadastro BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_tipo_situacao_moradia (
    co_seq_dim_tipo_situacao_moradia BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_tipo_tratamento_agua (
    co_seq_dim_tipo_tratamento_agua BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_turno (
    co_seq_dim_turno BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_imunobiologico (
    co_seq_dim_imunobiologico BIGSERIAL PRIMARY KEY,
    nu_identificador VARCHAR,
    ds_descricao VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_fat_vacinacao_vacina (
    no_fabricante VARCHAR,
    no_lote VARCHAR
);

-- Diabetes and elderly marts: the citizens of each theme, the facts they are built from, the marts.
-- Facts are dated by co_dim_tempo* (the time dimension id, yyyyMMdd); codes are CIAP-2, CID-10
-- (no dot), CBO and SIGTAP.

CREATE TABLE IF NOT EXISTS tb_mrt_condicoes_saude (
    co_fat_cidadao_pec BIGINT,
    tp_tematica VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_fat_exame (
    co_fat_cidadao_pec BIGINT,
    co_procedimento VARCHAR,
    co_dim_tempo_solicitacao BIGINT,
    co_dim_tempo_avaliacao BIGINT,
    vl_hemoglobina_glicada DOUBLE PRECISION
);

CREATE TABLE IF NOT EXISTS tb_fat_procedimento (
    co_fat_cidadao_pec BIGINT,
    co_procedimento VARCHAR,
    co_dim_tempo BIGINT
);

CREATE TABLE IF NOT EXISTS tb_fat_problema_condicao (
    co_fat_cidadao_pec BIGINT,
    co_ciap VARCHAR,
    co_cid10 VARCHAR,
    st_ativo INTEGER
);

CREATE TABLE IF NOT EXISTS tb_fat_atendimento_individual (
    co_fat_cidadao_pec BIGINT,
    co_dim_tempo BIGINT,
    co_cbo VARCHAR,
    co_ciap VARCHAR,
    co_cid10 VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_fat_visita_domiciliar (
    co_fat_cidadao_pec BIGINT,
    co_dim_tempo BIGINT,
    co_cbo VARCHAR,
    st_acompanhamento_diabetes INTEGER,
    st_acompanhamento_idoso INTEGER
);

CREATE TABLE IF NOT EXISTS tb_fat_medicao (
    co_fat_cidadao_pec BIGINT,
    co_dim_tempo BIGINT,
    nu_peso DOUBLE PRECISION,
    nu_altura DOUBLE PRECISION
);

CREATE TABLE IF NOT EXISTS tb_fat_ivcf (
    co_fat_cidadao_pec BIGINT,
    co_dim_tempo BIGINT,
    nu_resultado INTEGER,
    st_sg_idade INTEGER,
    st_sg_percepcao_saude INTEGER,
    st_sg_avd_instrumental INTEGER,
    st_sg_avd_basica INTEGER,
    st_sg_cognicao INTEGER,
    st_sg_humor INTEGER,
    st_sg_alcance_preensao_pinca INTEGER,
    st_sg_cap_aerobica_muscular INTEGER,
    st_sg_marcha INTEGER,
    st_sg_continencia INTEGER,
    st_sg_visao INTEGER,
    st_sg_audicao INTEGER,
    st_sg_comorbidade INTEGER
);

CREATE TABLE IF NOT EXISTS tb_mrt_diabetes (
    co_fat_cidadao_pec BIGINT,
    vl_hemoglobina_glicada DOUBLE PRECISION,
    dt_exame_hemoglobina_glicada DATE,
    dt_solicitacao_hemoglobin_glcd DATE,
    dt_avaliacao_pes DATE,
    st_problema_ativo INTEGER,
    dt_ultima_consulta_diabetes DATE,
    nu_consultas_diabetes_36_meses INTEGER,
    dt_penultima_visita_dom_diabts DATE,
    dt_ultima_visita_dom_diabetes DATE,
    nu_visitas_dom_diabetes_36_mss INTEGER,
    dt_proxima_expiracao DATE,
    dt_atualizacao TIMESTAMP
);

CREATE TABLE IF NOT EXISTS tb_mrt_idoso (
    co_fat_cidadao_pec BIGINT,
    st_ivcf INTEGER,
    nu_ivcf_resultado INTEGER,
    dt_ivcf_resultado DATE,
    st_sg_idade INTEGER,
    st_sg_percepcao_saude INTEGER,
    st_sg_avd_instrumental INTEGER,
    st_sg_avd_basica INTEGER,
    st_sg_cognicao INTEGER,
    st_sg_humor INTEGER,
    st_sg_alcance_preensao_pinca INTEGER,
    st_sg_cap_aerobica_muscular INTEGER,
    st_sg_marcha INTEGER,
    st_sg_continencia INTEGER,
    st_sg_visao INTEGER,
    st_sg_audicao INTEGER,
    st_sg_comorbidade INTEGER,
    nu_medicoes_peso_altura_12m INTEGER,
    nu_visitas_dom_idoso_36_meses INTEGER,
    dt_penultima_visita_dom_idoso DATE,
    dt_ultima_visita_dom_idoso DATE,
    dt_proxima_expiracao DATE,
    dt_atualizacao TIMESTAMP
);

-- Household forms (extraction and family tree)
CREATE TABLE IF NOT EXISTS tb_fat_cad_domiciliar (
    co_seq_fat_cad_domiciliar BIGSERIAL PRIMARY KEY,
    nu_uuid_ficha_origem VARCHAR,
    co_dim_tempo BIGINT,
    st_processo_familia INTEGER
);

CREATE TABLE IF NOT EXISTS tb_fat_cad_dom_familia (
    co_seq_fat_cad_dom_familia BIGSERIAL PRIMARY KEY,
    co_fat_cad_domiciliar BIGINT,
    nu_uuid_ficha_origem VARCHAR,
    nu_cpf_responsavel VARCHAR,
    nu_cns_responsavel VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_fat_cidadao (
    co_seq_fat_cidadao BIGSERIAL PRIMARY KEY,
    co_fat_cidadao_raiz BIGINT,
    nu_cpf_cidadao VARCHAR,
    nu_cns VARCHAR,
    st_vivo INTEGER,
    st_processo_familia INTEGER
);

CREATE TABLE IF NOT EXISTS tb_fat_familia (
    co_seq_fat_familia BIGSERIAL PRIMARY KEY,
    co_fat_cad_domiciliar BIGINT,
    co_fat_cad_dom_familia BIGINT,
    co_fat_cidadao BIGINT,
    co_dim_unidade_saude BIGINT,
    co_dim_equipe BIGINT,
    nu_cpf_responsavel VARCHAR,
    nu_cns_responsavel VARCHAR,
    co_dim_tempo BIGINT,
    co_dim_tempo_validade BIGINT,
    st_responsavel_vivo INTEGER
);

CREATE TABLE IF NOT EXISTS tb_dim_unidade_saude (
    co_seq_dim_unidade_saude BIGSERIAL PRIMARY KEY,
    nu_cnes VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_equipe (
    co_seq_dim_equipe BIGSERIAL PRIMARY KEY,
    nu_ine VARCHAR
);
