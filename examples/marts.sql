-- Example data of the diabetes and elderly marts, for the reference date 2024-05-10 (README).
-- Citizens 1 and 2 are followed for diabetes, 3 and 4 as elderly; 2 and 4 have no facts.

INSERT INTO tb_mrt_condicoes_saude (co_fat_cidadao_pec, tp_tematica) VALUES
    (1, 'DIABETES'), (2, 'DIABETES'), (3, 'IDOSO'), (4, 'IDOSO');

-- Citizen 1: diabetes in the problem list, consultations (the last three do not count: before the
-- 36 months, by a community agent, for another condition), visits, haemoglobin, foot exam.
INSERT INTO tb_fat_problema_condicao (co_fat_cidadao_pec, co_ciap, co_cid10, st_ativo) VALUES
    (1, 'T90', 'E119', 1);
INSERT INTO tb_fat_atendimento_individual (co_fat_cidadao_pec, co_dim_tempo, co_cbo, co_ciap, co_cid10) VALUES
    (1, 20230815, '225142', 'T90', NULL),
    (1, 20240220, '223565', NULL, 'E119'),
    (1, 20200110, '225142', 'T90', NULL),
    (1, 20240301, '515105', 'T90', NULL),
    (1, 20240305, '225142', 'K86', 'I10');
INSERT INTO tb_fat_visita_domiciliar (co_fat_cidadao_pec, co_dim_tempo, co_cbo, st_acompanhamento_diabetes,
        st_acompanhamento_idoso) VALUES
    (1, 20220601, '515105', 1, 0),
    (1, 20231110, '515105', 1, 0),
    (1, 20240405, '515140', 1, 0);
INSERT INTO tb_fat_exame (co_fat_cidadao_pec, co_procedimento, co_dim_tempo_solicitacao, co_dim_tempo_avaliacao,
        vl_hemoglobina_glicada) VALUES
    (1, '0202010503', 20230601, 20230620, 8.1),
    (1, '0202010503', 20240110, 20240125, 7.2);
INSERT INTO tb_fat_procedimento (co_fat_cidadao_pec, co_procedimento, co_dim_tempo) VALUES
    (1, '0202010503', 20231201),
    (1, '0301040150', 20231020);

-- Citizen 3: two IVCF-20 (the later counts), weight-height measures (one before the 12 months, one
-- without height), a visit.
INSERT INTO tb_fat_ivcf (co_fat_cidadao_pec, co_dim_tempo, nu_resultado, st_sg_idade, st_sg_percepcao_saude,
        st_sg_avd_instrumental, st_sg_avd_basica, st_sg_cognicao, st_sg_humor, st_sg_alcance_preensao_pinca,
        st_sg_cap_aerobica_muscular, st_sg_marcha, st_sg_continencia, st_sg_visao, st_sg_audicao,
        st_sg_comorbidade) VALUES
    (3, 20230101, 20, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1),
    (3, 20240301, 12, 1, 0, 1, 0, 0, 1, 0, 0, 1, 0, 1, 0, 1);
INSERT INTO tb_fat_medicao (co_fat_cidadao_pec, co_dim_tempo, nu_peso, nu_altura) VALUES
    (3, 20230301, 69.0, 1.65),
    (3, 20231101, 70.5, 1.65),
    (3, 20240101, 70.0, NULL),
    (3, 20240410, 71.0, 1.65);
INSERT INTO tb_fat_visita_domiciliar (co_fat_cidadao_pec, co_dim_tempo, co_cbo, st_acompanhamento_diabetes,
        st_acompanhamento_idoso) VALUES
    (3, 20230910, '515105', 0, 1);
